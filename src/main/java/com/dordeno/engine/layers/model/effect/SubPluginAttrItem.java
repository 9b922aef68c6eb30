/*
 * Describes one adjustable attribute of a plugin: an id and name, an integer range with a current
 * value, step, unit, precision, position and control kind, flags for key support and unlimited
 * mode, and a wildcard string. It is a plain field holder whose only behaviour is cloning and a
 * debug string.
 */
package com.dordeno.engine.layers.model.effect;

import com.dordeno.engine.layers.model.QObj;

public class SubPluginAttrItem implements QObj<SubPluginAttrItem> {

    private static final long serialVersionUID = 7604815356457596535L;

    public int id;
    public String name;
    /**
     * min_value, max_value and cur_value are set independently, and nothing here keeps cur_value
     * inside the range.
     */
    public int min_value;
    public int max_value;
    public int cur_value;
    public boolean is_support_key;
    public int step;
    public int unit;
    public int precision;// 精度
    public int adjust_pos;
    public int control_type;
    public boolean is_unlimited_mode;
    public String wildcard;

    @Override
    public SubPluginAttrItem clone() {
        try {
            // Fields are primitives and Strings, so the shallow copy is complete.
            return (SubPluginAttrItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "SubPluginAttriItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", min_value=" + min_value +
                ", max_value=" + max_value +
                ", cur_value=" + cur_value +
                ", is_support_key=" + is_support_key +
                ", step=" + step +
                ", unit=" + unit +
                ", precision=" + precision +
                ", adjust_pos=" + adjust_pos +
                ", control_type=" + control_type +
                ", is_unlimited_mode=" + is_unlimited_mode +
                ", wildcard='" + wildcard + '\'' +
                '}';
    }
}
