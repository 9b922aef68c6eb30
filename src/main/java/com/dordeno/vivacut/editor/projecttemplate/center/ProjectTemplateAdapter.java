/*
 * RecyclerView adapter that shows one card per template item, each with a thumbnail and an
 * optional description. Every row uses one view holder type. Its thumbnail box takes half the
 * screen width, less margins, and its height follows the width and height in the item's
 * feedParameters JSON. Clicks are throttled and report the bound position to OnItemClickListener.
 * Attaching a valid row to the window reports its position to OnItemAttachedListener.
 */
package com.dordeno.vivacut.editor.projecttemplate.center;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;
import com.dordeno.vivacut.editor.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import org.json.JSONObject;

public final class ProjectTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion companion = new Companion(null);

    private final Context context;
    /**
     * Null until setItems is called; getItemCount treats null the same as an empty list.
     */
    private List<? extends SpecificProjectTemplateGroupResponse.DataBean.Data> items;
    private OnItemAttachedListener attachedListener;
    private OnItemClickListener itemClickListener;

    public ProjectTemplateAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws every row, with no per-item change notifications.
     */
    public final void setItems(List<? extends SpecificProjectTemplateGroupResponse.DataBean.Data> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public final void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public final OnItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    public final void setAttachedListener(OnItemAttachedListener onItemAttachedListener) {
        this.attachedListener = onItemAttachedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.layout_project_template_center_item, viewGroup, false);
        return new NormalItemViewHolder(inflate);
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        List<? extends SpecificProjectTemplateGroupResponse.DataBean.Data> list = this.items;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            if (viewHolder instanceof NormalItemViewHolder) {
                List<? extends SpecificProjectTemplateGroupResponse.DataBean.Data> list = this.items;
                SpecificProjectTemplateGroupResponse.DataBean.Data contentDetail = list.get(i);
                // feedParameters must parse as a JSON object; a parse failure is rethrown from the
                // catch below. Missing width or height keys default to 1.
                JSONObject jSONObject = new JSONObject(contentDetail.feedParameters);
                int optInt = jSONObject.optInt("width", 1);
                // The height is converted to float before dividing, so the ratio keeps its
                // fraction. Example: width 720 and height 1280 give 1.777…; missing keys give 1, a
                // square box.
                float heightRatio = (float) jSONObject.optInt("height", 1) / optInt;
                NormalItemViewHolder normalItemViewHolder = (NormalItemViewHolder) viewHolder;
                ViewGroup.LayoutParams layoutParams = normalItemViewHolder.getThumbView().getLayoutParams();
                // Two columns share the screen after 40dp of spacing. Example: a 1080px screen at
                // density 3 loses 120px, so each item is 480px wide and the ratio above makes it
                // 853px tall.
                float itemWidth = (DimenUtils.getScreenWidth() - DimenUtils.dpToPxFloat(40)) / 2;
                layoutParams.width = (int) itemWidth;
                layoutParams.height = (int) (itemWidth * heightRatio);
                normalItemViewHolder.getThumbView().setLayoutParams(layoutParams);
                // FIT_XY stretches the loaded image to exactly the box computed above.
                normalItemViewHolder.getThumbView().setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(this.context).load(contentDetail.feedUrl).into(normalItemViewHolder.getThumbView());
                // The description is hidden when empty, so a recycled row never shows text left
                // over from an earlier item.
                if (!TextUtils.isEmpty((CharSequence) contentDetail.description)) {
                    normalItemViewHolder.getDescView().setText((CharSequence) contentDetail.description);
                    normalItemViewHolder.getDescView().setVisibility(View.VISIBLE);
                } else {
                    normalItemViewHolder.getDescView().setVisibility(View.GONE);
                }
                // The listener reports the position i captured at bind time, and only if a click
                // listener is set when the click arrives.
                ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
                    @Override
                    public void onClick(Object view) {
                        onClick((View) view);
                    }

                    public final void onClick(View view) {
                        ProjectTemplateAdapter.OnItemClickListener itemClickListener = ProjectTemplateAdapter.this.getItemClickListener();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(i);
                        }
                    }
                }, viewHolder.itemView);
            }
        } catch (Throwable throwable) {
            // Rethrows whatever the bind step threw, including the checked JSONException, without
            // wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        // getAdapterPosition returns -1 for a holder with no current position, and the check below
        // skips that case.
        int adapterPosition = viewHolder.getAdapterPosition();
        List<? extends SpecificProjectTemplateGroupResponse.DataBean.Data> list = this.items;
        if (list != null) {
            int itemCount = getItemCount();
            if (adapterPosition >= 0 && itemCount > adapterPosition && this.attachedListener != null) {
                OnItemAttachedListener onItemAttachedListener = this.attachedListener;
                onItemAttachedListener.onItemAttached(adapterPosition);
            }
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Looks up the thumbnail and description views once per holder, so binding does not search the
     * view tree again.
     */
    public static final class NormalItemViewHolder extends RecyclerView.ViewHolder {
        private final View layout;
        private final ImageView thumbView;
        private final TextView descView;

        public NormalItemViewHolder(View view) {
            super(view);
            this.layout = view;
            this.thumbView = (ImageView) view.findViewById(R.id.template_img);
            this.descView = (TextView) view.findViewById(R.id.tv_desc);
        }

        public final ImageView getThumbView() {return this.thumbView;}

        public final TextView getDescView() {return this.descView;}
    }

    public interface OnItemAttachedListener {
        void onItemAttached(int i);
    }

    public interface OnItemClickListener {
        void onItemClick(int i);
    }
}
