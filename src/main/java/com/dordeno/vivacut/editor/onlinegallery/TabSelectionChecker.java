/*
 * Answers the tab's selection check by asking GreenScreenFragment whether the given position is
 * its selected category.
 */
package com.dordeno.vivacut.editor.onlinegallery;

class TabSelectionChecker implements ItemFilter {
    private final GreenScreenFragment fragment;

    public TabSelectionChecker(GreenScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean accept(int index) {
        return fragment.isSelectedPosition(index);
    }

}
