/*
 * Maps this module's two data-binding layouts to their generated binding classes. getDataBinder
 * first turns an R.layout id into a small internal number through INTERNAL_LAYOUT_ID_LOOKUP. It
 * then checks the root view's tag against the expected "layout/<name>_0" string before building
 * the binding. getLayoutId goes the other way, from tag string to layout id, and
 * collectDependencies adds the base-adapters mapper so its bindings can be found as well.
 */
package com.dordeno.vivacut.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivacut.app.databinding.FragmentHomeLeftMenuLayoutBindingImpl;
import com.dordeno.vivacut.app.databinding.HomeLeftMenuItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Layout ids map to 1 or 2; SparseIntArray.get returns 0 for any other id, which the lookups
     * treat as not handled here.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    /**
     * Nested holder class, so under Java's lazy class initialisation the string map is built only
     * when getLayoutId first uses it.
     */
    private static class LayoutIdKeys {
        static final HashMap<String, Integer> sKeys = new HashMap<>(2);

        static {
            sKeys.put("layout/fragment_home_left_menu_layout_0", Integer.valueOf(R.layout.fragment_home_left_menu_layout));
            sKeys.put("layout/home_left_menu_item_0", Integer.valueOf(R.layout.home_left_menu_item));
        }
    }

    private static class BrIdKeys {
        static final SparseArray<String> sKeys = new SparseArray<>(1);

        static {
            // Only id 0 has a name; convertBrIdToString returns null for every other id.
            sKeys.put(0, "_all");
        }
    }

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_left_menu_layout, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_left_menu_item, 2);
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int i) {
        // Example: a view inflated from home_left_menu_item maps to 2 and must carry the tag
        // "layout/home_left_menu_item_0". A null tag throws RuntimeException, any other tag throws
        // IllegalArgumentException, and an unknown layout returns null.
        int i2 = INTERNAL_LAYOUT_ID_LOOKUP.get(i);
        if (i2 > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (i2 == 1) {
                if ("layout/fragment_home_left_menu_layout_0".equals(tag)) {
                    return new FragmentHomeLeftMenuLayoutBindingImpl(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_home_left_menu_layout is invalid. Received: " + tag);
            } else if (i2 != 2) {
                return null;
            } else {
                if ("layout/home_left_menu_item_0".equals(tag)) {
                    return new HomeLeftMenuItemBindingImpl(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_left_menu_item is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] viewArr, int i) {
        // Returns null for a null or empty array, an unknown layout or a tagged first view; it
        // throws only when a known layout's first view has no tag.
        if (viewArr == null || viewArr.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(i) <= 0 || viewArr[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String str) {
        Integer num;
        // A null or unknown tag string gives 0 instead of a layout id.
        if (str == null || (num = LayoutIdKeys.sKeys.get(str)) == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int i) {
        return BrIdKeys.sKeys.get(i);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        // The base-adapters mapper is listed as a dependency so binding lookups also reach the
        // layouts it registers.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
