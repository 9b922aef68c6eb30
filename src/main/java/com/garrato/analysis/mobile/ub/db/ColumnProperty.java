package com.garrato.analysis.mobile.ub.db;

/**
 * A column of the kaka_log table: its position in an all-column query, its Java type, whether it
 * is the primary key, and its name.
 */
public class ColumnProperty {
    public final int ordinal;
    public final Class<?> type;
    public final boolean primaryKey;
    public final String columnName;

    public ColumnProperty(int ordinal, Class<?> type, boolean primaryKey, String columnName) {
        this.ordinal = ordinal;
        this.type = type;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }
}
