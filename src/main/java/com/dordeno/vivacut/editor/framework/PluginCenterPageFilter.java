/*
 * Filters pages by position, accepting a page only when the fragment reports that tab as selected.
 */
package com.dordeno.vivacut.editor.framework;

import com.dordeno.vivacut.editor.onlinegallery.ItemFilter;

class PluginCenterPageFilter implements ItemFilter {
    private final PluginCenterFragment fragment;

    public PluginCenterPageFilter(PluginCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean accept(int position) {
        return fragment.isTabSelected(position);
    }
}
