/*
 * Base recycler row for a single-choice segment, with SegmentOption holding the label and the
 * selected flag. onBindItem paints the row as selected or not, sizes it to an equal share of the
 * screen width and installs a SegmentClickListener. A tap on an unselected row goes to the
 * SegmentSelectListener, which in this package leads the controller to move the flag and rebind
 * the row.
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

public abstract class SegmentItem extends RecyclerItem<SegmentItem.SegmentOption> {

    public static class SegmentOption {
        public String text;
        /**
         * Set by PresettingController.markSelected; onItemClick reads it to ignore taps on the
         * current choice.
         */
        public boolean selected;

        public SegmentOption(String text, boolean selected) {
            this.text = text;
            this.selected = selected;
        }
    }

    public interface SegmentSelectListener {
        void onItemSelected(int position, SegmentOption data);
    }

    private SegmentSelectListener listener;

    public SegmentItem(Context context, SegmentOption data, SegmentSelectListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_presetting_default_recyeritem;
    }

    @Override
    protected void onBindItem(BaseHolder holder, int position) {
        SegmentOption data = getData();
        // A row without data stays as inflated, with no click handler.
        if (data == null) {
            return;
        }
        View contentLayout = holder.findViewById(R.id.content_layout);
        TextView segmentTextView = holder.findViewById(R.id.tv_segment);
        // Selected rows get the darker text color and the selected state on the content layout.
        if (data.selected) {
            contentLayout.setSelected(true);
            segmentTextView.setTextColor(getContext().getResources().getColor(R.color.color_181818));
        } else {
            contentLayout.setSelected(false);
            segmentTextView.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        }
        // An empty label keeps whatever text the recycled view already shows.
        if (!TextUtils.isEmpty(data.text)) {
            segmentTextView.setText(data.text);
        }
        // A new listener on each bind keeps the captured position current after rebinds.
        SegmentClickListener clickListener = new SegmentClickListener(this, data, position);
        contentLayout.setOnClickListener(clickListener);

        // viewMode is the item count set by the controller. With a 1080 px screen and 32 dp at 96
        // px, four resolution items get (1080 - 96) / 4 = 246 px each, and five fps items get 984
        // / 5 = 196 px.
        if (viewMode > 0) {
            ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
            lp.width = (int) (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 32.0f))
                    / viewMode;
            contentLayout.setLayoutParams(lp);
        }
    }

    /**
     * Taps on the already selected option are dropped, so the current value is not sent again.
     */
    void onItemClick(SegmentOption data, int position, View view) {
        if (data.selected) {
            return;
        }
        if (listener != null) {
            listener.onItemSelected(position, data);
        }
    }
}
