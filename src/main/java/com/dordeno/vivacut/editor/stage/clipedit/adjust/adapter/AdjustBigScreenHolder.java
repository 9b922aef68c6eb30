/*
 * Holds the four child views of one big-screen adjustment row (slider, name, value and icon),
 * looked up once by id so that AdjustBigScreenAdapter can rebind them without new lookups.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.AdjustSeekLayout;

import org.jetbrains.annotations.NotNull;

public final class AdjustBigScreenHolder extends RecyclerView.ViewHolder {

    /**
     * The root view is kept here but has no getter; itemView refers to the same view.
     */
    @NotNull
    private final View view;

    @NotNull
    private final AdjustSeekLayout seekBar;

    @NotNull
    private final TextView nameView;

    @NotNull
    private final TextView valueView;

    @NotNull
    private final ImageView icon;

    public AdjustBigScreenHolder(@NotNull View view) {
        super(view);
        this.view = view;
        // Each lookup is cast directly: a missing id leaves the field null, and a view of another
        // type fails here with a ClassCastException.
        View child = view.findViewById(R.id.seekBar);
        this.seekBar = (AdjustSeekLayout) child;
        child = view.findViewById(R.id.tv_name);
        this.nameView = (TextView) child;
        child = view.findViewById(R.id.tv_value);
        this.valueView = (TextView) child;
        child = view.findViewById(R.id.iv_icon);
        this.icon = (ImageView) child;
    }

    @NotNull
    public final AdjustSeekLayout getSeekBar() {
        return this.seekBar;
    }

    @NotNull
    public final TextView getNameView() {
        return this.nameView;
    }

    @NotNull
    public final TextView getValueView() {
        return this.valueView;
    }

    @NotNull
    public final ImageView getIcon() {
        return this.icon;
    }
}
