/*
 * Shows saved QR code entries in a RecyclerView and tracks which ones are selected. In mode 0 a
 * synthetic add entry (isFirstIndex) sits at index 0 and only one item can be selected. In mode 1
 * that entry is removed and each item's isSelected flag toggles on its own. setNewData and setMode
 * shape the shared items list, bindItem draws each row and registers a click handler, and clicks
 * go through selectPosition before the optional OnItemClickListener hears of them. Positions are
 * indexes into the current list, so they shift whenever the add entry is inserted or removed.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class MyQRcodeAdapter extends RecyclerView.Adapter<MyQRcodeAdapter.MyQRcodeViewHolder> {
    private final Context context;
    /**
     * Selection mode: 0 for single selection with the add entry, 1 for per-item toggling. It
     * starts at 0, but the add entry only appears after setNewData or setMode(0).
     */
    private int mode;
    /**
     * Backing list for every row, handed out live by getItems; in mode 0 index 0 is expected to
     * hold the add entry.
     */
    private final ArrayList<QRcodeInfo> items;
    /**
     * Index of the single selected row in mode 0, or -1 when nothing is selected.
     */
    private int selectedPosition;
    /**
     * The value selectedPosition held before the latest mode 0 click selection;
     * getLastSelectedItem reads it.
     */
    private int lastSelectedPosition;
    /**
     * Optional listener; when it is null, clicks still update the selection.
     */
    private OnItemClickListener callback;
    public static final Companion Companion = new Companion(null);

    /**
     * 构造
     *
     * @param context
     */
    public MyQRcodeAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
        // Both indexes start at -1, meaning no selection yet.
        this.selectedPosition = -1;
        this.lastSelectedPosition = -1;
    }

    /**
     * 模版View
     */
    
    public static final class MyQRcodeViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imageView;
        private final FrameLayout contentLayout;
        private final Drawable contentBackground;
        private final RelativeLayout backgroundLayout;
        private final TextView nameView;
        private final TextView descView;
        private final View coverView;

        /**
         * View对应的布局
         */
        public MyQRcodeViewHolder(View view) {
            super(view);
            this.imageView = (AppCompatImageView) view.findViewById(R.id.image);

            this.contentLayout = (FrameLayout) view.findViewById(R.id.img_content);
            // Keeps the layout's own background so bindItem can put it back on regular rows after
            // a recycled holder showed the add entry, which sets it to transparent.
            this.contentBackground = this.contentLayout.getBackground();
            this.backgroundLayout = (RelativeLayout) view.findViewById(R.id.img_background);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.descView = (TextView) view.findViewById(R.id.desc);
            this.coverView = view.findViewById(R.id.view_cover);
        }

        public final AppCompatImageView getImageView() {
            return this.imageView;
        }

        public final FrameLayout getContentLayout() {
            return this.contentLayout;
        }

        public final RelativeLayout getBackgroundLayout() {
            return this.backgroundLayout;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getDescView() {
            return this.descView;
        }

        public final View getCoverView() {
            return this.coverView;
        }
    }

    /**
     * item view
     *
     * @param viewGroup parent
     * @param viewType 视图类型（此处未使用）
     * @return view holder
     */
    @Override
    public MyQRcodeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches holders itself.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.layout_my_animator_qrcode_item, viewGroup, false);
        return new MyQRcodeViewHolder(inflate);
    }

    /**
     * item view 的数量
     *
     * @return 数量
     */
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * 数据和view的binder
     *
     * @param holder View
     * @param position 位置
     */
    public void bindItem(MyQRcodeViewHolder holder, final int position) {
        // The add entry gets a fixed icon and the add title, hides name and cover, and is never
        // drawn as selected.
        if (this.items.get(position).isFirstIndex) {
            holder.getImageView().setImageResource(R.drawable.ic_mine_qrcode_add);
            holder.getContentLayout().setBackgroundResource(R.color.transparent);
            holder.getBackgroundLayout().setBackgroundResource(R.drawable.editor_shape_my_qrcode_first_item_bg);
            holder.getImageView().setScaleType(ImageView.ScaleType.CENTER);
            holder.getDescView().setText(this.context.getResources().getString(R.string.ve_common_add_title));
            holder.getNameView().setVisibility(View.GONE);
            holder.getContentLayout().setSelected(false);
            holder.getCoverView().setVisibility(View.GONE);
        } else {
            // The icon is picked by comparing the item's type string with QRcodeType values;
            // areEqual handles null, so an item with no type gets the generic icon.
            if (Intrinsics.areEqual(QRcodeType.TYPE_PARAM_ADJUST.getType(), this.items.get(position).type)) {
                holder.getImageView().setImageResource(R.drawable.ic_my_adjust_qrcode_item_bg);
            } else if (Intrinsics.areEqual(QRcodeType.TYPE_PLUGINS.getType(), this.items.get(position).type)) {
                holder.getImageView().setImageResource(R.drawable.ic_my_qrcode_plugin_item_bg);
            } else {
                holder.getImageView().setImageResource(R.drawable.ic_my_qrcode_item_bg);
            }
            // Each property the add branch changed is reset here, since a recycled holder may last
            // have shown the add entry.
            holder.getContentLayout().setBackground(holder.contentBackground);
            holder.getBackgroundLayout().setBackgroundResource(R.color.transparent);
            holder.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            holder.getNameView().setVisibility(View.VISIBLE);
            TextView descView = holder.getDescView();
            String desc = this.items.get(position).desc;
            // A null description is shown as empty text.
            descView.setText(desc != null ? desc : "");
            // A non-empty name gets an "@" prefix, so "abc" shows as "@abc"; a null or empty name
            // clears the field.
            if (!TextUtils.isEmpty(this.items.get(position).name)) {
                holder.getNameView().setText("@" + this.items.get(position).name);
            } else {
                holder.getNameView().setText("");
            }
            // In mode 1, unselected rows use the dimmer color resource and show the cover overlay,
            // while selected rows use the normal color with no cover.
            if (this.mode == 1) {
                if (this.items.get(position).isSelected) {
                    holder.getNameView().setTextColor(this.context.getResources().getColor(R.color.color_9e9ea4));
                    holder.getDescView().setTextColor(this.context.getResources().getColor(R.color.color_9e9ea4));
                    holder.getCoverView().setVisibility(View.GONE);
                } else {
                    holder.getNameView().setTextColor(this.context.getResources().getColor(R.color.color_809e9ea4));
                    holder.getDescView().setTextColor(this.context.getResources().getColor(R.color.color_809e9ea4));
                    holder.getCoverView().setVisibility(View.VISIBLE);
                }
            } else {
                holder.getCoverView().setVisibility(View.GONE);
                holder.getNameView().setTextColor(this.context.getResources().getColor(R.color.color_9e9ea4));
                holder.getDescView().setTextColor(this.context.getResources().getColor(R.color.color_9e9ea4));
            }
            holder.getContentLayout().setSelected(this.items.get(position).isSelected);
        }
        // A new listener is set on every bind and captures the position of that bind, so it relies
        // on rows being rebound after the list shifts.
        holder.getContentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // In mode 0, a click on the row that is already selected is ignored, so the
                // callback does not fire again. Position 0 always reaches the callback, even
                // though selectPosition leaves the selection unchanged for it.
                if (MyQRcodeAdapter.this.mode == 0 && MyQRcodeAdapter.this.selectedPosition == position && position != 0) {
                    return;
                }
                MyQRcodeAdapter.this.selectPosition(position);
                OnItemClickListener callback = MyQRcodeAdapter.this.callback;
                if (callback != null) {
                    callback.onItemSelected(position, MyQRcodeAdapter.this.mode);
                }
            }
        });
    }

    /**
     * 改变选中状态
     *
     * @param position 位置
     */
    private final void selectPosition(int position) {
        // Mode 0: position 0 is not selectable. Any other click clears every flag, marks the
        // clicked item and redraws the old and new rows. Example: with selectedPosition 2, a click
        // on 4 redraws rows 2 and 4, sets lastSelectedPosition to 2 and selectedPosition to 4.
        int mode = this.mode;
        if (mode == 0) {
            if (position != 0) {
                int size = this.items.size();
                for (int i = 0; i < size; i++) {
                    this.items.get(i).isSelected = false;
                }
                this.items.get(position).isSelected = true;
                int previous = this.selectedPosition;
                if (previous != -1) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(position);
                // This copy must happen before selectedPosition is overwritten on the next line.
                this.lastSelectedPosition = this.selectedPosition;
                this.selectedPosition = position;
            } else {
                return;
            }
        } else if (mode == 1) {
            // Mode 1 flips one flag and leaves selectedPosition untouched.
            this.items.get(position).isSelected = !this.items.get(position).isSelected;
            notifyItemChanged(position);
        }
    }

    /**
     * 改变选中状态的回调
     *
     * @param callback 回调
     */
    public final void setCallback(OnItemClickListener callback) {
        this.callback = callback;
    }

    /**
     * 设置状态
     *
     * @param mode 模式
     */
    public final void setMode(int mode) {
        QRcodeInfo studioInfo;
        this.mode = mode;
        int size = this.items.size();
        // Every flag is cleared first, so switching modes never carries mode 1 toggles over.
        for (int i = 0; i < size; i++) {
            this.items.get(i).isSelected = false;
        }
        // The add entry is inserted when the list is empty or index 0 holds a regular item.
        // Putting it back at 0 restores the mode 0 indexing, so the stored selectedPosition points
        // at the same item again and its flag is set.
        if (mode == 0) {
            studioInfo = new QRcodeInfo();
            studioInfo.isFirstIndex = true;
            if (CollectionsKt.getOrNull(this.items, 0) != null) {
                if (!this.items.get(0).isFirstIndex) {
                    this.items.add(0, studioInfo);
                    int selected = this.selectedPosition;
                    if (selected != -1) {
                        this.items.get(selected).isSelected = true;
                    }
                }
            } else {
                this.items.add(0, studioInfo);
            }
        }
        if (mode == 1 && CollectionsKt.getOrNull(this.items, 0) != null && this.items.get(0).isFirstIndex) {
            // Mode 1 drops the add item at index 0, placed there by setNewData or setMode(0).
            this.items.remove(0);
        }
        // The whole list is redrawn because items may have shifted by one.
        notifyDataSetChanged();
    }

    /**
     * 填充数据
     *
     * @param models 数据
     */
    public final void setNewData(List<? extends QRcodeInfo> models) {
        // The list is rebuilt as a new add entry followed by the models, so 3 models give 4 rows,
        // with the models at indexes 1 to 3.
        this.items.clear();
        QRcodeInfo studioInfo = new QRcodeInfo();
        studioInfo.isFirstIndex = true;
        this.items.add(studioInfo);
        this.items.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param model 数据
     */
    public final void addItem(QRcodeInfo model) {
        // Only mode 0 accepts additions. The list must hold at least the add entry, because an
        // ArrayList rejects add(1) on an empty list with IndexOutOfBoundsException.
        if (this.mode == 0) {
            if (this.selectedPosition != -1) {
                // The new item goes in at index 1, just after the add entry, so a selection at 3
                // moves to 4 to keep pointing at the same item.
                this.selectedPosition = this.selectedPosition + 1;
            }
            this.items.add(1, model);
            notifyDataSetChanged();
        }
    }

    /**
     * 所有数据
     *
     * @return 数据
     */
    public final List<QRcodeInfo> getItems() {
        // Returns the live list rather than a copy; changes made through it trigger no
        // notifications.
        return this.items;
    }

    /**
     * 上一次选中的item
     *
     * @return item的数据
     */
    public final QRcodeInfo getLastSelectedItem() {
        // getOrNull returns null when lastSelectedPosition is -1 or past the end of the list.
        return CollectionsKt.getOrNull(this.items, this.lastSelectedPosition);
    }

    /**
     * 根据id选中
     *
     * @param id 选中的id
     */
    public final void selectById(Long id) {
        // Mode 0: ids are compared with areEqual. Every matching item gets its flag set, and
        // selectedPosition ends on the last match.
        if (this.mode == 0) {
            int size = this.items.size();
            boolean found = false;
            for (int i = 0; i < size; i++) {
                if (Intrinsics.areEqual(this.items.get(i)._id, id)) {
                    this.selectedPosition = i;
                    this.items.get(i).isSelected = true;
                    found = true;
                } else {
                    this.items.get(i).isSelected = false;
                }
            }
            // With no match the selection index falls back to -1, and all flags have already been
            // cleared in the loop.
            if (!found) {
                this.selectedPosition = -1;
            }
            notifyDataSetChanged();
            return;
        }
        // In mode 1 the add entry is absent, so index plus one is the position the item will have
        // once setMode(0) puts the add entry back. No flags change and no redraw happens here.
        int size2 = this.items.size();
        for (int i = 0; i < size2; i++) {
            if (Intrinsics.areEqual(this.items.get(i)._id, id)) {
                this.selectedPosition = i + 1;
            }
        }
    }

    /**
     * Gets the clicked list index and the mode at click time; in mode 0, position 0 is the add
     * entry.
     */
    public interface OnItemClickListener {
        /**
         * 通知 被选中的数据
         *
         * @param position 位置
         * @param mode 模式
         */
        void onItemSelected(int position, int mode);
    }

    @Override
    public void onBindViewHolder(MyQRcodeViewHolder myQRcodeViewHolder, int i) {
        // All binding work is done in bindItem.
        bindItem(myQRcodeViewHolder, i);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only delegates to the private constructor; the companion has no members.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
