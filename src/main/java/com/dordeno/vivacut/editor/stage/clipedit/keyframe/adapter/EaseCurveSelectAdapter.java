/*
 * RecyclerView adapter for a selectable list of curve images, loaded with Glide from an http URL
 * or from a resource found by name. A tap moves the selection from the remembered position to the
 * tapped one, then tells the listener; selectById sets the selection by id. Selection lives both
 * in each model's selected flag and in prePosition, and the methods update the two together.
 */
package com.dordeno.vivacut.editor.stage.clipedit.keyframe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public final class EaseCurveSelectAdapter extends RecyclerView.Adapter<EaseCurveSelectAdapter.EaseCurveSelectViewHolder> {
    private final Context context;
    private final ArrayList<EaseCurveItemModel> models;
    private CurveSelectListener listener;
    /**
     * Index of the selected item, or null before any tap or matching selectById; updateSelection
     * then clears index 0 in its place.
     */
    private Integer prePosition;

    public EaseCurveSelectAdapter(Context context) {
        this.context = context;
        this.models = new ArrayList<>();
    }

    @NonNull
    @Override
    public EaseCurveSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_editor_ease_curve_item, parent, false);
        return new EaseCurveSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EaseCurveSelectViewHolder holder, int position) {
        // The model's URL must be non-null, because startsWith is called on it directly.
        String imageUrl = models.get(position).getImageUrl();
        // Remote images are loaded by URL, anything else is treated as a drawable resource name
        if (imageUrl.startsWith("http")) {
            Glide.with(holder.getContentLayout()).load(imageUrl).into(holder.getImage());
        } else {
            int resourceByReflect = Utils.getResourceByReflect(imageUrl);
            // Zero means no resource matched the name, so no load is started and the image view
            // keeps whatever it last showed.
            if (resourceByReflect != 0) {
                Glide.with(holder.getContentLayout()).load(Integer.valueOf(resourceByReflect)).into(holder.getImage());
            }
        }

        // Appearance follows the model flag, which is why updateSelection rebinds both the old and
        // the new position.
        holder.getContentLayout().setSelected(models.get(position).isSlected());
        holder.getContentLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                EaseCurveSelectAdapter easeCurveSelectAdapter = EaseCurveSelectAdapter.this;
                int clickedPosition = position;
                easeCurveSelectAdapter.updateSelection(clickedPosition, it);
                EaseCurveSelectAdapter.CurveSelectListener curveSelectListener = EaseCurveSelectAdapter.this.listener;
                if (curveSelectListener != null) {
                    curveSelectListener.onItemSelected(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return this.models.size();
    }

    /**
     * Copies the given elements into the adapter's own list and redraws everything; prePosition is
     * left unchanged.
     */
    public final void setNewData(final List<? extends EaseCurveItemModel> models) {
        this.models.clear();
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Example: with prePosition 2 and a tap on 5, item 2 is cleared, item 5 is set, both are
     * rebound, and prePosition becomes 5. With prePosition null, item 0 is cleared instead;
     * tapping the selected item clears then sets it, so it stays selected.
     */
    private final void updateSelection(int position, View view1) {
        this.models.get(prePosition != null ? prePosition : 0).setSlected( false);
        this.models.get(position).setSlected(true);
        super.notifyItemChanged(prePosition != null ? prePosition : 0);
        super.notifyItemChanged(position);
        ViewAnimations.playSquash(view1);
        this.prePosition = position;
    }

    public final void setListener(CurveSelectListener callback) {
        this.listener = callback;
    }

    /**
     * Selects every item with a matching id and clears the rest; if several match, all stay
     * selected and prePosition ends on the last. With no match, nothing is selected and
     * prePosition keeps its old value.
     */
    public final void selectById(int id) {
        int size = this.models.size();
        for (int i = 0; i < size; i++) {
            if (this.models.get(i).getId() == id) {
                this.models.get(i).setSlected( true);
                this.prePosition = Integer.valueOf(i);
            } else {
                this.models.get(i).setSlected( false);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Called with the bind-time position after the selection flags have already been updated.
     */
    public interface CurveSelectListener {
        void onItemSelected(int i);
    }

    public static final class EaseCurveSelectViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView image;

        private final LinearLayout contentLayout;

        public EaseCurveSelectViewHolder(View view) {
            super(view);
            View imageView = view.findViewById(R.id.image);
            this.image = (AppCompatImageView) imageView;
            View layoutView = view.findViewById(R.id.content_layout);
            this.contentLayout = (LinearLayout) layoutView;
        }

        public final AppCompatImageView getImage() {
            return this.image;
        }

        public final LinearLayout getContentLayout() {
            return this.contentLayout;
        }
    }
}
