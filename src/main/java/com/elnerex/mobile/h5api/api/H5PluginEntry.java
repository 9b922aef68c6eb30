package com.elnerex.mobile.h5api.api;

/**
 * A plugin config given by an injector.
 */
public class H5PluginEntry extends ListRemoveCommand {
}
