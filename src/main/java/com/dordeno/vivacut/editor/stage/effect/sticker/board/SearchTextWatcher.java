/*
 * Shows the search bar's close icon only while the field holds text, reacting to every text
 * change. The other two callbacks do nothing.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

public final class SearchTextWatcher implements TextWatcher {
    final GiphyStickerBoardAdapter.SearchViewHolder searchViewHolder;

    /**
     * SearchViewHolder creates this watcher with itself, so it always acts on the close icon of
     * the holder it watches.
     */
    SearchTextWatcher(GiphyStickerBoardAdapter.SearchViewHolder searchViewHolder) {
        this.searchViewHolder = searchViewHolder;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Both null and empty text count as empty, giving GONE. Otherwise the icon is VISIBLE.
        if (TextUtils.isEmpty(charSequence)) {
            this.searchViewHolder.getCloseIcon().setVisibility(View.GONE);
        } else {
            this.searchViewHolder.getCloseIcon().setVisibility(View.VISIBLE);
        }
    }
}
