/*
 * Runtime-retained annotation for fields or types that carries column mapping settings: a column
 * name, a table name, and primary-key, auto-increment, unique and nullable flags with defaults.
 */
package com.elnerex.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.TYPE})
public @interface DbColumn {
    String name() default "";

    String tableName() default "";

    boolean primaryKey() default false;

    boolean autoIncrement() default false;

    boolean unique() default false;

    boolean nullable() default true;
}
