/*
 * Plain data holder for one attribute: type code, key, display name and selectable tabs.
 */
package com.dordeno.vivacut.editor.framework.model;

import java.util.List;

public class AttributeConfig {
    public int type;
    public String key;
    public List<Tab> selectList;
    public String name;
}
