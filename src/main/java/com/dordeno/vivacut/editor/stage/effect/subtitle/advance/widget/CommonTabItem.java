/*
 * Tab entry holding only a name, which nothing here changes after construction, with equality and
 * hashing on that name.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget;

import kotlin.jvm.internal.Intrinsics;

public final class CommonTabItem {
    private String name;

    public CommonTabItem(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CommonTabItem) {
                CommonTabItem item = (CommonTabItem) o;
                // Intrinsics.areEqual is null-safe, so two items with null names are equal.
                if (Intrinsics.areEqual(this.name, item.name)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, matching equals accepting two null names.
        return this.name != null ? this.name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "CommonTabItem(name=" + this.name + ")";
    }
}
