package com.elnerex.mobile.h5api.api;

/**
 * A plugin config: either the class name of a plugin that the container creates (no-argument
 * constructor), or a plugin instance.
 */
public class ListRemoveCommand {
    public String className;
    public ListAddCommand plugin;
}
