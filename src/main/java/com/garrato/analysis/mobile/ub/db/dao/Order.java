package com.garrato.analysis.mobile.ub.db.dao;

/**
 * Sort order of a query on create_time; its text is the SQL keyword.
 */
public enum Order {
    ASC("ASC"), DESC("DESC");

    private final String value;

    Order(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
