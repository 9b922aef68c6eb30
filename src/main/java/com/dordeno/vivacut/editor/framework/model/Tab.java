/*
 * Pairs a key with a name; dump returns a new Tab with both fields, and getValue reads the key as
 * an int through NumberUtils.parseInt.
 */
package com.dordeno.vivacut.editor.framework.model;

import com.dordeno.mobile.component.utils.NumberUtils;

public class Tab {
    public String key;
    public String name;

    public Tab dump(){
        Tab m = new Tab();
        m.key = this.key;
        m.name = this.name;
        return m;
    }

    public int getValue(){
        return NumberUtils.parseInt(key);
    }
}
