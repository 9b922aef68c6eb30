/*
 * Holds the four views of one style row, looked up by id once so the adapter can swap the
 * background, image, label and delete icon on each bind.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;

public final class PreAdvStyleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Carries both the selection background and the row's click listener.
     */
    private final View background;
    private final ImageView imageView;
    private final TextView nameView;
    /**
     * Shown only on the none row at position 0 and hidden on style rows.
     */
    private final ImageView deleteIcon;

    public PreAdvStyleViewHolder(@NonNull View view) {
        super(view);
        background = view.findViewById(R.id.bg);
        imageView = view.findViewById(R.id.image);
        nameView = view.findViewById(R.id.name);
        deleteIcon = view.findViewById(R.id.iv_del);
    }

    public final View getBackground() {
        return background;
    }

    public final ImageView getImageView() {
        return imageView;
    }

    public final TextView getNameView() {
        return nameView;
    }

    public final ImageView getDeleteIcon() {
        return deleteIcon;
    }
}
