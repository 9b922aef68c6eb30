/*
 * Seven kinds of XML-described content, from sticker to curve adjust.
 */
package com.dordeno.engine.layers.entity;

public enum XmlType {

    TYPE_STICKER,
    TYPE_COLLAGE,
    TYPE_FX,
    TYPE_SUBTITLE,
    TYPE_FILTER,
    TYPE_ADJUST,
    TYPE_CURVE_ADJUST
}
