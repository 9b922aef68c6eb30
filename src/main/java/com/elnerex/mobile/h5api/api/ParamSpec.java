package com.elnerex.mobile.h5api.api;

/**
 * A start parameter added to the registry: long name, short name, type and default value.
 */
public class ParamSpec {
    public String longName;
    public String shortName;
    public TrimCommand.ParamType type;
    public Object defaultValue;

    public ParamSpec(String longName, String shortName, TrimCommand.ParamType type, Object defaultValue) {
        this.longName = longName;
        this.shortName = shortName;
        this.type = type;
        this.defaultValue = defaultValue;
    }
}
