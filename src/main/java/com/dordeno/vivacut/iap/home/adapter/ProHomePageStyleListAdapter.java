/*
 * Drives the Pro home page as a RecyclerView of mixed sections built from a list of HomeItem
 * objects. getItemViewType returns each item's getType(), and onCreateViewHolder maps 0 to the
 * header, 1 to privileges, 2 to comments and 3 to the comparison table. onBindViewHolder casts the
 * item to the section class that matches the holder. The header shows a title, a description and
 * an icon chosen by pro status. Comments run in an auto-shifting banner, privileges in a
 * horizontal auto-polling list backed by ProHomePrivilegeAdapter, and the comparison rows are
 * handed to ComparisonsTableView. The comment and comparison sections report a scroll event each
 * time they are bound.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.ProHomeData;
import com.dordeno.vivacut.iap.home.bean.CommentList;
import com.dordeno.vivacut.iap.home.bean.ComparisonList;
import com.dordeno.vivacut.iap.home.bean.HomeItem;
import com.dordeno.vivacut.iap.home.bean.PrivilegeList;
import com.dordeno.vivacut.iap.home.bean.ProHomeHeaderSection;
import com.dordeno.vivacut.iap.home.view.AutoPollRecyclerView;
import com.dordeno.vivacut.iap.home.view.ComparisonsTableView;
import com.dordeno.vivacut.router.iap.IapKvTracker;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.banner.Banner;
import com.dordeno.vivacut.ui.banner.PageChangeListener;
import com.dordeno.vivacut.ui.banner.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProHomePageStyleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Created here and only replaced through setData, so getItemCount's null check never returns 0
     * on this account.
     */
    private List<HomeItem> items = new ArrayList<>();

    public ProHomePageStyleListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type outside 0–3 leaves holder null, so every HomeItem's getType must be one of
        // these four codes.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 0) { // header
            view = LayoutInflater.from(context).inflate(R.layout.iap_pro_home_list_item_title, parent, false);
            holder = new TitleHolder(view);
        } else if (viewType == 2) { // comments
            view = LayoutInflater.from(context).inflate(R.layout.iap_pro_home_list_item_comments, parent, false);
            holder = new CommentHolder(view);
        } else if (viewType == 1) { // privileges
            view = LayoutInflater.from(context).inflate(R.layout.iap_pro_home_list_item_privileges, parent, false);
            holder = new PrivilegeHolder(view);
        } else if (viewType == 3) { // comparison table
            view = LayoutInflater.from(context).inflate(R.layout.iap_pro_home_list_item_comparisons, parent, false);
            holder = new ComparisonHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below assume the item's class matches its type code; for example
        // ComparisonList passes 3 to its super constructor, gets a ComparisonHolder, and is cast
        // back to ComparisonList.
        HomeItem item = items.get(position);
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).bind((ProHomeHeaderSection) item);
        } else if (holder instanceof CommentHolder) {
            CommentList commentList = (CommentList) item;
            ((CommentHolder) holder).bind(commentList);
        } else if (holder instanceof PrivilegeHolder) {
            PrivilegeList privilegeList = (PrivilegeList) item;
            ((PrivilegeHolder) holder).bind(privilegeList);
        } else if (holder instanceof ComparisonHolder) {
            ComparisonList comparison = (ComparisonList) item;
            ((ComparisonHolder) holder).bind(comparison);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Taking the view type from the item keeps creation and binding in step, as long as each
        // HomeItem subclass passes the code its holder expects.
        HomeItem item = items.get(position);
        return item.getType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(List<HomeItem> data) {
        // A null or empty list is ignored and the sections already shown stay; otherwise the list
        // is replaced and every section is rebound.
        if (data == null || data.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Header row: title, description and pro badge.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;
        ImageView proIcon;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_iap_home_title_iv);
            descView = itemView.findViewById(R.id.iap_home_description_tv);
            proIcon = itemView.findViewById(R.id.iv_pro);
        }

        public void bind(ProHomeHeaderSection section) {
            if (section == null) {
                return;
            }
            // getData() is dereferenced without a check, so a header section must always carry a
            // HeaderItem.
            ProHomeHeaderSection.HeaderItem item = section.getData();
            if (!TextUtils.isEmpty(item.getTitle())) {
                titleView.setText(item.getTitle());
            }
            if (!TextUtils.isEmpty(item.getDesc())) {
                descView.setText(item.getDesc());
            }
            // The badge is chosen from the current pro status on every bind, so rebinding after a
            // purchase switches to the VIP icon.
            if (IapRouter.isProUser()) {
                proIcon.setBackgroundResource(R.drawable.iap_pro_home_ps_vip_icon);
            } else {
                proIcon.setBackgroundResource(R.drawable.iap_pro_home_ps_normol_icon);
            }
        }
    }

    class CommentHolder extends RecyclerView.ViewHolder {
        /**
         * Indicator that the banner updates as pages change.
         */
        PageChangeListener pageIndicator;
        Banner bannerView;

        public CommentHolder(View itemView) {
            super(itemView);
            pageIndicator = itemView.findViewById(R.id.pageIndicator);
            bannerView = itemView.findViewById(R.id.banner);
        }

        /**
         * Every bind builds a new ViewPagerAdapter over the current comments and resets the banner
         * to shift pages automatically every 3000 ms.
         */
        public void bind(CommentList item) {
            List<CommentList.CommentItem> data = item.getData();
            bannerView.setAutoShift(true);
            bannerView.setShiftTimeCycle(3000L);
            bannerView.setPageIndicator(pageIndicator);
            ViewPagerAdapter<CommentList.CommentItem> bannerAdapter = new ViewPagerAdapter<CommentList.CommentItem>(data, (position, element) -> createCommentView(position, element));
            bannerView.setAdapter(bannerAdapter);
            // Reported on every bind, so scrolling the section back into view and rebinding it
            // reports again.
            IapKvTracker.reportScroll("user_comment");
        }

        final View createCommentView(final int position, final CommentList.CommentItem element) {
            // Inflated without a parent, so the root's layout attributes are not turned into
            // layout params here and the banner adapter attaches the page itself.
            View view = LayoutInflater.from(context).inflate(R.layout.iap_pro_home_comment_item, null);
            TextView titleView = view.findViewById(R.id.tv_title);
            titleView.setText(element.getTitle());
            TextView descView = view.findViewById(R.id.tv_desc);
            descView.setText(element.getDesc());
            return view;
        }
    }

    private class PrivilegeHolder extends RecyclerView.ViewHolder {

        AutoPollRecyclerView privilegeList;
        ProHomePrivilegeAdapter privilegeAdapter;

        public PrivilegeHolder(View itemView) {
            super(itemView);
            privilegeList = itemView.findViewById(R.id.rcv_privilege_list);
            // Spacing is 8 dp at the outer edges and 4 dp on each inner side. The first item gets
            // 8 dp on the left and 4 dp on the right, and two middle neighbours together leave an
            // 8 dp gap.
            privilegeList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int pos = parent.getChildLayoutPosition(view);
                    int startSpace = pos == 0 ? DimenUtils.dpToPixel(8.0f) : DimenUtils.dpToPixel(4.0f);
                    // With the looping privilege adapter the item count is Integer.MAX_VALUE, so
                    // the 8 dp end space only applies at position Integer.MAX_VALUE - 1.
                    int endSpace = parent.getAdapter() != null && pos == parent.getAdapter().getItemCount() - 1
                            ? DimenUtils.dpToPixel(8.0f) : DimenUtils.dpToPixel(4.0f);
                    outRect.set(startSpace, 0, endSpace, 0);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            // true makes the adapter repeat its items endlessly, which is what lets the
            // auto-polling list keep scrolling.
            privilegeAdapter = new ProHomePrivilegeAdapter(context, true);
            privilegeList.setLayoutManager(layoutManager);
            privilegeList.setAutoPollingEnable(true);
            privilegeList.setAdapter(privilegeAdapter);
        }

        public void bind(PrivilegeList privilegeList) {
            // A missing or empty list returns before start(), so polling only begins once there
            // are items to show.
            if (privilegeList == null || privilegeList.getData() == null) {
                return;
            }
            List<ProHomeData.PrivilegeItem> privilegeItems = privilegeList.getData();
            if (privilegeItems == null || privilegeItems.isEmpty()) {
                return;
            }
            // Data goes in first, and start() runs afterward on the filled list.
            privilegeAdapter.setData(privilegeItems);
            this.privilegeList.start();
        }
    }

    private class ComparisonHolder extends RecyclerView.ViewHolder {

        private ComparisonsTableView comparisonsTable;

        public ComparisonHolder(View itemView) {
            super(itemView);
            comparisonsTable = itemView.findViewById(R.id.table_view);
        }

        public void bind(ComparisonList item) {
            // A null section is skipped entirely, including the scroll report.
            if (item == null) {
                return;
            }
            comparisonsTable.bindData(item);
            IapKvTracker.reportScroll("privilege_comparison");
        }
    }
}
