/*
 * Shows a list of PrimaryCategory rows, each with a title, a more view, a divider and a nested
 * RecyclerView of thumbnails filled by TutorialItemAdapter. Rows appear only after setData, and
 * the category count then picks the nested layout: a screen-sized grid with more and divider
 * hidden when there is one category, and a horizontal strip otherwise. Nested lists can share one
 * RecycledViewPool so thumbnail views are reused across rows. A more tap reaches the listener's
 * onItemClick and a thumbnail tap reaches its onItemLongClick, both with the category, while a
 * nested list that comes to rest logs a slide event.
 */
package com.ixnoria.cut.biz.tutorial.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.mobile.platform.support.api.model.brand.PrimaryCategory;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;
import com.dordeno.vivacut.ui.recyclerview.decoration.TabItemHorizontalBigScreenDecoration;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.ixnoria.cut.biz.tutorial.R;
import com.ixnoria.cut.biz.tutorial.analytics.TutorialEvents;

import java.util.ArrayList;
import java.util.List;

public class TutorialTypeAdapter extends RecyclerView.Adapter {

    private List<PrimaryCategory> data;
    /**
     * Optional pool handed to every nested list; null leaves each nested list with its own pool.
     */
    private RecyclerView.RecycledViewPool sharedPool;
    private OnItemActionListener<PrimaryCategory> listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindTypeHolder((TypeHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTypeHolder(parent, viewType);
    }

    public TutorialTypeAdapter(RecyclerView.RecycledViewPool sharedPool, OnItemActionListener<PrimaryCategory> listener) {
        this.sharedPool = sharedPool;
        this.listener = listener;
    }

    public TypeHolder createTypeHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tutorialp_primary_item, parent, false);
        TypeHolder typeHolder = new TypeHolder(view);
        // The layout is chosen once per holder from the category count at creation time; binding
        // later does not swap the layout manager.
        if (getItemCount() == 1) {
            configureContentLayout(typeHolder.contentView,parent.getContext());
        }else {
            typeHolder.contentView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
            typeHolder.contentView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Gives the first thumbnail 16dp on the left and every thumbnail 16dp on the
                    // right; at 2 pixels per dp that is 32px, so the outer edges and the gaps
                    // between items are all 32px.
                    int padding = DensityUtils.dipToPxRounded(parent.getContext(), 16.0F);
                    outRect.set(parent.getChildAdapterPosition(view) == 0 ? padding : 0, 0, padding, 0);
                }
            });
        }


        if (sharedPool != null) {
            typeHolder.contentView.setRecycledViewPool(sharedPool);
        }
        return typeHolder;
    }

    public void bindTypeHolder(TypeHolder typeHolder, int position) {
        if (data != null && data.size() > position) {
            PrimaryCategory item = data.get(position);
            typeHolder.titleView.setText(item.configTitle);

            // The more tap reports the position and category captured by this bind.
            ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener(){
                @Override
                public void onClick(Object clicked) throws CloneNotSupportedException {
                    onClick((View) clicked);
                }

                public void onClick(View view) throws CloneNotSupportedException {
                    if (listener != null){
                        listener.onItemClick(position,item,typeHolder.moreView);
                    }
                }
            },new View[]{typeHolder.moreView});

            // A holder is rebound for other categories, so the previous scroll listener is removed
            // first; without this each rebind would add another listener and log extra slide
            // events, some under old titles.
            if (typeHolder.slideListener != null) {
                typeHolder.contentView.removeOnScrollListener(typeHolder.slideListener);
            }
            typeHolder.slideListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Logs only when the list becomes idle, not on the dragging or settling state
                    // changes.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE){
                        TutorialEvents.trackCategorySlide(item.configTitle);
                    }
                }
            };
            typeHolder.contentView.addOnScrollListener(typeHolder.slideListener);

            RecyclerView.Adapter adapter = typeHolder.contentView.getAdapter();
            // A reused holder keeps its inner adapter and only swaps the thumbnails, so the inner
            // adapter and its listener are created once per holder.
            if (adapter instanceof TutorialItemAdapter) {
                ((TutorialItemAdapter) adapter).setItems(item.advertiseList);
            }else {
                TutorialItemAdapter partItemAdapter = new TutorialItemAdapter(item.advertiseList, new OnItemActionListener<BrandItem>() {
                    @Override
                    public void onItemClick(int itemIndex, BrandItem data, View view) {
                        if (listener != null) {
                            // The inner adapter outlives this bind, so item may belong to an
                            // earlier category; the holder's current position is looked up at tap
                            // time, and item is used only when that position is unavailable or out
                            // of range.
                            int pos = typeHolder.getAdapterPosition();
                            PrimaryCategory current = pos != RecyclerView.NO_POSITION && pos < getItemCount()
                                    ? TutorialTypeAdapter.this.data.get(pos) : item;
                            // Thumbnail taps are forwarded through onItemLongClick, which keeps
                            // them apart from more taps, which arrive through onItemClick.
                            listener.onItemLongClick(itemIndex,current,view);
                        }
                    }

                    @Override
                    public void onItemLongClick(int itemIndex, BrandItem data, View view) {

                    }

                    @Override
                    public void onDataCleared() {

                    }
                },getItemCount() == 1);
                typeHolder.contentView.setAdapter(partItemAdapter);
            }

            if (getItemCount() == 1) {
                typeHolder.dividerView.setVisibility(View.GONE);
                typeHolder.moreView.setVisibility(View.GONE);
            }else {
                typeHolder.dividerView.setVisibility(View.VISIBLE);
                typeHolder.moreView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    static class TypeHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private View moreView;
        private RecyclerView contentView;
        private View dividerView;
        private RecyclerView.OnScrollListener slideListener;

        public TypeHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.primary_title);
            moreView = itemView.findViewById(R.id.more);
            contentView = itemView.findViewById(R.id.content);
            dividerView = itemView.findViewById(R.id.view2);
        }

    }

    /**
     * Reuses the existing list by clearing and refilling it; a null argument leaves an empty list
     * and no rows.
     */
    public void setData(List<PrimaryCategory> infos) {
        if (this.data != null) {
            this.data.clear();
        }else {
            this.data = new ArrayList<>();
        }
        if (infos != null) {
            data.addAll(infos);
        }

        this.notifyDataSetChanged();
    }

    private void configureContentLayout(RecyclerView recyclerView,Context context) {
        if (recyclerView == null) {
            return;
        }
        // Only the first decoration is removed, so running this on a list that already has one
        // grid spacing decoration replaces it instead of stacking a second.
        if (recyclerView.getItemDecorationCount() != 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        int screenWidth = ScreenUtils.getScreenWidth(context);
        float singleItemWidth = 214.0F;

        // The column count comes from the screen width and a 214 item width, and the spacing comes
        // from the same width and the resulting column count.
        int spanCount = ScreenUtils.getSpanCount(context,screenWidth,singleItemWidth,8.0F);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        int spacing = ScreenUtils.getItemSpacing(context,screenWidth,singleItemWidth,spanCount);

        recyclerView.addItemDecoration(new TabItemHorizontalBigScreenDecoration(spacing));


        // A list that already has an adapter is redrawn for the new layout and scrolled back to
        // the first item.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);

        }
    }
}
