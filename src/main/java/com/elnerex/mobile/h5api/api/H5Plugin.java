package com.elnerex.mobile.h5api.api;

/**
 * A bridge plugin; the actions it answers come from its {@code @H5Action}/{@code @H5Actions}
 * annotation and from what it adds in {@link #getFilter(H5EventFilter)}.
 */
public interface H5Plugin extends ListAddCommand {
}
