/*
 * Drives the subtitle animation picker. A tab row chooses the animation kind and its template
 * package, a recycler lists that package's templates behind a leading placeholder entry, and a
 * slider sets the animation length. A presenter loads tabs and templates and reports back through
 * the listener built in initView, which fills the tab row and the list, shows or hides the empty
 * text, and pushes download state as item payloads. Each selection or slider move ends in
 * host.applyTemplate with a template id, a duration in milliseconds and a type code. currentTtid,
 * curPos, currentTemplate, duration and mType are shared by these callbacks, and initView must run
 * first because it creates the adapter and the presenter.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleEventReporter;
import com.dordeno.vivacut.editor.util.FilePathValidator;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.vivacut.editor.widget.template.widget.TabThemeLayout;
import com.dordeno.vivacut.ui.recyclerview.decoration.TabItemHorizontalBigScreenDecoration;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SubtitleAnimationBoard extends BaseStageBoard<SubtitleBoardView> {
    /**
     * Animation length in milliseconds, starting at 1000. The slider and updateDurationText
     * overwrite it, and every apply call except the placeholder's passes it on.
     */
    private int duration;
    /**
     * Created lazily by getCachedView; maps view ids to the views found for them.
     */
    private HashMap viewCache;
    /**
     * Adapter position of the last tapped non-placeholder template. It is compared with a tapped
     * position so host.applyTemplate learns whether the same item was tapped again.
     */
    private int curPos;
    private SubtitleAnimationPresenter presenter;
    private SubtitleAnimationBoardAdapter animationAdapter;
    /**
     * Id of the applied template, set to 0 when the placeholder is tapped. setTemplateList uses it
     * to mark and scroll to the matching item.
     */
    private long currentTtid;
    /**
     * Template that the slider reapplies when moved. It is null until a template is tapped,
     * downloaded or restored through applyTemplateSelection.
     */
    private TemplateItem currentTemplate;
    /**
     * Tabs last delivered by the presenter; applyTemplateSelection searches them by group code.
     */
    private ArrayList<TemplateTabItem> tabDataList;
    private int mType;

    public SubtitleAnimationBoard(Context context, SubtitleBoardView boardView) {
        super(context, boardView);
        // animation type: 2 = in, 3 = out, 1 = loop
        mType = 2;
        duration = 1000;
        tabDataList = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_subtitle_animation_layout;
    }

    @Override
    public void initView() {
        // Built before the recycler attaches it, so the click listener below is in place before
        // any item can be tapped.
        animationAdapter = new SubtitleAnimationBoardAdapter(getContext());
        if (animationAdapter != null) {
            animationAdapter.setItemClickListener(new SubtitleAnimationBoardAdapter.SubtitleAnimationItemListener() {
                @Override
                public void onItemClick(int position, TemplateItem templateChild) {
                    Intrinsics.checkNotNullParameter(templateChild, "templateChild");
                    // Position 0 is the placeholder inserted by setSpecificsCategoryData. It hides
                    // and disables the duration controls, then applies id 0 with zero duration and
                    // type 0, which clears the animation; curPos is left unchanged in this branch.
                    if (position == 0) {
                        CustomSeekbarPop customSeekbarPop = (CustomSeekbarPop) getCachedView(R.id.subtitle_adjust_seek_layout);
                        Intrinsics.checkNotNullExpressionValue(customSeekbarPop, "subtitle_adjust_seek_layout");
                        customSeekbarPop.setVisibility(View.GONE);

                        ((CustomSeekbarPop) getCachedView(R.id.subtitle_adjust_seek_layout)).setSlideEnable(false);

                        TextView duration_tv = (TextView) getCachedView(R.id.subtitle_animation_duration_tv);
                        Intrinsics.checkNotNullExpressionValue(duration_tv, "subtitle_animation_duration_tv");
                        duration_tv.setVisibility(View.GONE);

                        TextView duration_title = (TextView) getCachedView(R.id.subtitle_animation_duration_title);
                        Intrinsics.checkNotNullExpressionValue(duration_title, "subtitle_animation_duration_title");
                        duration_title.setVisibility(View.GONE);

                        currentTtid = 0;
                        // reportText is empty here. selectedStatus compares against curPos, which
                        // still holds the last non-placeholder tap.
                        host.applyTemplate(0, 0, 0, (curPos == position), "");
                    } else {
                        CustomSeekbarPop customSeekbarPop = (CustomSeekbarPop) getCachedView(R.id.subtitle_adjust_seek_layout);
                        Intrinsics.checkNotNullExpressionValue(customSeekbarPop, "subtitle_adjust_seek_layout");
                        customSeekbarPop.setVisibility(View.VISIBLE);

                        ((CustomSeekbarPop) getCachedView(R.id.subtitle_adjust_seek_layout)).setSlideEnable(true);

                        TextView duration_tv = (TextView) getCachedView(R.id.subtitle_animation_duration_tv);
                        Intrinsics.checkNotNullExpressionValue(duration_tv, "subtitle_animation_duration_tv");
                        duration_tv.setVisibility(View.VISIBLE);

                        TextView duration_title = (TextView) getCachedView(R.id.subtitle_animation_duration_title);
                        Intrinsics.checkNotNullExpressionValue(duration_title, "subtitle_animation_duration_title");
                        duration_title.setVisibility(View.VISIBLE);

                        // When the template's file is missing, the presenter is asked to check
                        // permission and download it, and nothing is applied in this call.
                        if (FilePathValidator.isMissingFile(templateChild.getXytInfo())) {
                            if (presenter != null) {
                                presenter.checkPermissionThenDownload(position, templateChild);
                            }
                        } else {
                            currentTemplate = templateChild;
                            currentTtid = templateChild.getXytInfo().ttidLong;
                            // selectedStatus is true when the tapped position equals curPos,
                            // meaning the same item was tapped again.
                            host.applyTemplate(templateChild.getXytInfo().ttidLong, duration, mType, (curPos == position), templateChild.getTemplateInfo().titleFromTemplate);
                        }
                        // Updated even when only a download was started, so the next tap on that
                        // item counts as a repeat.
                        curPos = position;
                    }
                }
            });
        }

        // Sets the layout manager and item decoration before the adapter is attached below.
        updateViewVisibility();
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.subtitle_animation_rel);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "subtitle_animation_rel");
        recyclerView.setAdapter(animationAdapter);

        ((TabThemeLayout) getCachedView(R.id.text_bubble_tab)).setListener(new TabThemeLayout.TemplateSelectListener() {
            @Override
            public void onTemplateSelected(boolean checkPermission, QETemplatePackage qetp) {
                TabThemeLayout tab = (TabThemeLayout) getCachedView(R.id.text_bubble_tab);
                Intrinsics.checkNotNullExpressionValue(tab, "text_bubble_tab");
                int selectID = tab.getSelectedTabPosition();
                // Maps tab index to type code, and applyTemplateSelection repeats the same
                // mapping, so the two must change together. A tab index past 2 keeps the previous
                // mType.
                switch (selectID) {
                    case 0:
                        mType = 2;
                        SubtitleEventReporter.reportAnimationTypeClick("in");
                        break;
                    case 1:
                        mType = 3;
                        SubtitleEventReporter.reportAnimationTypeClick("out");
                        break;
                    case 2:
                        mType = 1;
                        SubtitleEventReporter.reportAnimationTypeClick("loop");
                        break;
                }
                // The presenter loads templates only for a package with a non-empty group code; a
                // null package is skipped.
                if (!TextUtils.isEmpty(qetp != null ? qetp.groupCode : null)) {
                    if (presenter != null) {
                        presenter.onTemplatePackageSelected(qetp);
                    }
                }
            }
        });
        ImageView imageView = (ImageView) getCachedView(R.id.img_hide_board);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SubtitleAnimationBoard.this.hide(true);
                host.closeBoard(245);
            }
        });

        // Presenter callbacks. Each one updates views or the adapter, and the two selection
        // callbacks also update the shared template state.
        SubtitleBoardListener subtitleBoardListener = new SubtitleBoardListener() {
            @Override
            public void hideLoading() {
                // Ending the load shows the empty text, and showLoading hides it; setTabData hides
                // it again once tabs arrive.
                TextView subtitle_empty_tv = (TextView) getCachedView(R.id.subtitle_empty_tv);
                Intrinsics.checkNotNullExpressionValue(subtitle_empty_tv, "subtitle_empty_tv");
                subtitle_empty_tv.setVisibility(View.VISIBLE);
            }

            @Override
            public void setSpecificsCategoryData(ArrayList<TemplateItem> data) {
                Intrinsics.checkNotNullParameter(data, "data");
                SubtitleAnimationBoardAdapter adapter = animationAdapter;
                if (adapter != null) {
                    // A blank XytInfo item becomes index 0, shifting every real template down by
                    // one. onItemClick treats position 0 as this placeholder.
                    TemplateItem templateItem = new TemplateItem(new XytInfo());
                    adapter.setDataList(data);
                    adapter.getDataList().add(0, templateItem);
                    // Rerun on the adapter's own list so the item matching currentTtid is marked
                    // and scrolled to, and the duration controls are shown or hidden.
                    setTemplateList(adapter.getDataList());
                }
            }

            @Override
            public void onTabSelected(int position, String title) {
                // The title serves as both the state's first argument and its URL. The state is
                // sent as a partial-update payload, so only that row is redrawn instead of
                // rebinding the whole list.
                TemplateDownloadState downloadState = new TemplateDownloadState(
                        title,
                        false, true, 0, false, false);
                downloadState.setUrl(title);
                SubtitleAnimationBoardAdapter adapter = animationAdapter;
                if (adapter != null) {
                    adapter.notifyItemChanged(position, downloadState);
                }
            }

            @Override
            public Activity getHostActivity() {
                return host.getActivity();
            }

            @Override
            public void showLoading() {
                TextView subtitle_empty_tv = (TextView) getCachedView(R.id.subtitle_empty_tv);
                Intrinsics.checkNotNullExpressionValue(subtitle_empty_tv, "subtitle_empty_tv");
                subtitle_empty_tv.setVisibility(View.GONE);
            }

            @Override
            public void onTemplateSelected(int position, TemplateItem templateChild) {
                QETemplateInfo templateInfo;
                String downUrl;
                // A null item or null template info leaves the URL null.
                if (templateChild != null && (templateInfo = templateChild.getTemplateInfo()) != null) {
                    downUrl = templateInfo.downUrl;
                } else {
                    downUrl = null;
                }
                TemplateDownloadState downloadState = new TemplateDownloadState(
                        downUrl,
                        false, false, 100, false, false);
                downloadState.setUrl(downUrl);

                if (templateChild != null) {
                    SubtitleAnimationBoardAdapter adapter = animationAdapter;
                    // getOrNull returns null for an out-of-range position. The downloaded item
                    // therefore replaces an existing entry only and is never appended.
                    TemplateItem previousItem = (adapter != null && (adapter.getDataList() != null)) ? CollectionsKt.getOrNull(adapter.getDataList(), position) : null;
                    if (previousItem != null) {
                        if (adapter != null && (adapter.getDataList() != null)) {
                            adapter.getDataList().set(position, templateChild);
                        }
                    }
                    currentTtid = templateChild.getXytInfo().ttidLong;
                }

                SubtitleAnimationBoardAdapter adapter = animationAdapter;
                if (adapter != null) {
                    adapter.notifyItemChanged(position, downloadState);
                }

                // Assigned even when null, which stops the slider from reapplying anything until
                // another template is chosen.
                currentTemplate = templateChild;
                if (templateChild != null) {
                    XytInfo xytInfo = templateChild.getXytInfo();
                    if (xytInfo != null) {
                        long ttid = xytInfo.getTtidLong();
                        // Applied with selectedStatus false and the current duration and type;
                        // curPos is not updated on this path.
                        host.applyTemplate(ttid, duration, mType, false, templateChild.getTemplateInfo().titleFromTemplate);
                    }
                }
            }

            @Override
            public void onTabDataLoaded(int position, String title) {
                // Uses the same payload path as onTabSelected, with a different flag set in the
                // state.
                TemplateDownloadState downloadState = new TemplateDownloadState(
                        title,
                        false, false, 0, false, true);
                downloadState.setUrl(title);
                SubtitleAnimationBoardAdapter adapter = animationAdapter;
                if (adapter != null) {
                    adapter.notifyItemChanged(position, downloadState);
                }
            }

            @Override
            public void setTabData(ArrayList<TemplateTabItem> data) {
                Intrinsics.checkNotNullParameter(data, "data");
                // An empty tab list shows the empty text, and any tabs hide it.
                if (data.size() == 0) {
                    TextView subtitle_empty_tv = (TextView) getCachedView(R.id.subtitle_empty_tv);
                    Intrinsics.checkNotNullExpressionValue(subtitle_empty_tv, "subtitle_empty_tv");
                    subtitle_empty_tv.setVisibility(View.VISIBLE);
                } else {
                    TextView subtitle_empty_tv = (TextView) getCachedView(R.id.subtitle_empty_tv);
                    Intrinsics.checkNotNullExpressionValue(subtitle_empty_tv, "subtitle_empty_tv");
                    subtitle_empty_tv.setVisibility(View.GONE);
                }
                // Kept for applyTemplateSelection; the tab layout receives the same list.
                tabDataList = data;
                ((TabThemeLayout) getCachedView(R.id.text_bubble_tab)).setTemplates(data, false);
            }
        };

        // Created after its listener exists. loadAnimationTemplates starts the load, and its
        // results arrive through that listener.
        presenter = new SubtitleAnimationPresenter(subtitleBoardListener);
        if (presenter != null) {
            presenter.loadAnimationTemplates();
        }
        TextView durationTv = (TextView) getCachedView(R.id.subtitle_animation_duration_tv);
        Intrinsics.checkNotNullExpressionValue(durationTv, "subtitle_animation_duration_tv");
        // Initial text until updateDurationText replaces it. The slider set up next moves in 0.1
        // steps and labels its values in seconds.
        durationTv.setText("0.0s");
        ((CustomSeekbarPop) getCachedView(R.id.subtitle_adjust_seek_layout)).setStepSize(0.1f);
        ((CustomSeekbarPop) getCachedView(R.id.subtitle_adjust_seek_layout)).setLabelFormatter(SecondsLabelFormatter.SECONDS_FORMATTER);
        ((CustomSeekbarPop) getCachedView(R.id.subtitle_adjust_seek_layout)).setSeekOverListener(new CustomSeekbarPop.SeekOverListener() {
            @Override
            public void onSeekOver(float leftPercent, float rightPercent, boolean fromUser) {
                // The slider value is read as seconds, so 1.5 becomes 1500 ms. The remembered
                // template is then reapplied with selectedStatus true and an empty reportText.
                duration = (int) (leftPercent * 1000);
                TemplateItem templateItem = currentTemplate;
                if (templateItem != null) {
                    boolean isSelected = true;
                    host.applyTemplate(templateItem.getXytInfo().ttidLong, duration, mType, isSelected, "");
                }
            }
        });
    }

    /**
     * Rebuilds the list layout for the screen width. Wide screens get a grid whose span count and
     * item spacing come from the panel height; others get a single horizontal row with 8 dp
     * spacing.
     */
    private final void updateRecyclerLayout() {
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.subtitle_animation_rel);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "subtitle_animation_rel");
        // Only decoration 0 is removed because this method adds exactly one. Repeated calls
        // through updateViewVisibility therefore keep a single decoration instead of stacking
        // spacing.
        if (recyclerView.getItemDecorationCount() != 0) {
            ((RecyclerView) getCachedView(R.id.subtitle_animation_rel)).removeItemDecorationAt(0);
        }
        RecyclerView.LayoutManager layoutManager;
        RecyclerView.ItemDecoration itemDecoration;
        if (ScreenUtils.isWideScreen(getContext())) {
            int panelHeight = ScreenUtils.getPanelHeight(getContext());
            Intrinsics.checkNotNullExpressionValue(getContext(), "context");
            int spanCount = ScreenUtils.getSpanCount(getContext(), panelHeight, 78.0f, 8.0f);
            layoutManager = new GridLayoutManager(getContext(), spanCount);
            Intrinsics.checkNotNullExpressionValue(getContext(), "context");
            int itemSpacing = ScreenUtils.getItemSpacing(getContext(), panelHeight, 78.0f, spanCount);
            itemDecoration = new TabItemHorizontalBigScreenDecoration(itemSpacing);
            ((RecyclerView) getCachedView(R.id.subtitle_animation_rel)).addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            itemDecoration = new TabItemHorizontalBigScreenDecoration(DimenUtils.dpToPx(8.0f));
            ((RecyclerView) getCachedView(R.id.subtitle_animation_rel)).addItemDecoration(itemDecoration);
        }

        // Rebinds the existing items under the new layout and scrolls back to the start. During
        // initView the adapter is not yet attached, so nothing is notified.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ((RecyclerView) getCachedView(R.id.subtitle_animation_rel)).smoothScrollToPosition(0);
    }

    /**
     * RightPos sets the stored duration and the slider's rounded progress, while LeftPos is shown
     * as text and passed after 0f as a range bound. For example, RightPos 1.26 gives progress
     * Math.round(12.6)/10 = 1.3 and a duration of 1260 ms.
     */
    public final void updateDurationText(float LeftPos, float RightPos) {
        float rounded = Math.round(RightPos * 10) / 10.0F;
        duration = (int) (RightPos * 1000);

        TextView textView = (TextView) getCachedView(R.id.subtitle_animation_duration_tv);
        Intrinsics.checkNotNullExpressionValue(textView, "subtitle_animation_duration_tv");
        textView.setText(String.valueOf(LeftPos) + "s");

        ((CustomSeekbarPop) getCachedView(R.id.subtitle_adjust_seek_layout)).setRangeAndProgress(0f, LeftPos, rounded);
    }

    /**
     * Releases the presenter if it exists.
     */
    public final void destroy() {
        if (presenter != null) {
            presenter.release();
        }
    }

    public final void showBoard() {
        show();
    }

    /**
     * Restores a saved selection in three steps. A minimal item carrying only the template id lets
     * the slider reapply it, the duration text and slider are restored, and the tab whose package
     * group code matches is selected.
     */
    public final void applyTemplateSelection(float LeftPos, float RightPos, String currentGroupCode, long currentTemplateId) {
        Intrinsics.checkNotNullParameter(currentGroupCode, "groupCode");

        XytInfo xytInfo = new XytInfo();
        xytInfo.ttidLong = currentTemplateId;
        currentTemplate = new TemplateItem(xytInfo);
        updateDurationText(LeftPos, RightPos);

        // If no tab matches, position stays 0, so the first tab's package is loaded, mType keeps
        // its value and the tab selection is left unchanged.
        int position = 0;
        if (tabDataList.size() > 0) {
            int index = 0;
            int size = tabDataList.size();
            while (true) {
                if (index >= size) {
                    break;
                }

                QETemplatePackage packageGroup = tabDataList.get(index).getTemplatePackage();
                if (!Intrinsics.areEqual(currentGroupCode, packageGroup != null ? packageGroup.groupCode : null)) {
                    ++index;
                    continue;
                } else {
                    ((TabThemeLayout) getCachedView(R.id.text_bubble_tab)).setSelected(index);
                    switch (index) {
                        case 0:
                            mType = 2;
                            break;
                        case 1:
                            mType = 3;
                            break;
                        case 2:
                            mType = 1;
                            break;
                    }
                    position = index;
                    break;
                }
            }
            // Runs only when tabs exist; with an empty tabDataList no package is loaded.
            if (presenter != null) {
                presenter.onTemplatePackageSelected(tabDataList.get(position).getTemplatePackage());
            }
        }

        // Stored for later setTemplateList calls, which mark and scroll to this id when the
        // package's templates arrive.
        currentTtid = currentTemplateId;
    }

    /**
     * Marks each item whose id equals currentTtid as selected and scrolls to the last such match.
     * With no match the scroll position stays 0, the same as the placeholder, so the duration
     * controls are hidden. An empty list changes nothing except resetting curPos to 0.
     */
    public final void setTemplateList(ArrayList<TemplateItem> templateChildList) {
        Intrinsics.checkNotNullParameter(templateChildList, "templateChildList");
        int mScrollPos = 0;

        if (templateChildList.size() > 0) {
            int index = 0;
            int size = templateChildList.size();
            while (index < size) {
                XytInfo xytInfo = templateChildList.get(index).getXytInfo();
                if (xytInfo != null && currentTtid == xytInfo.ttidLong) {
                    mScrollPos = index;
                }
                Intrinsics.checkNotNullExpressionValue(templateChildList.get(index), "templateChildList[index]");
                XytInfo selectInfo = templateChildList.get(index).getXytInfo();
                templateChildList.get(index).setSelect(selectInfo != null && currentTtid == selectInfo.ttidLong);
                ++index;
            }

            if (animationAdapter != null) {
                animationAdapter.setDataList(templateChildList);
            }
            ((RecyclerView) getCachedView(R.id.subtitle_animation_rel)).scrollToPosition(mScrollPos);
            if (animationAdapter != null) {
                animationAdapter.notifyDataSetChanged();
            }
            if (mScrollPos == 0) {
                CustomSeekbarPop customSeekbarPop = (CustomSeekbarPop) getCachedView(R.id.subtitle_adjust_seek_layout);
                Intrinsics.checkNotNullExpressionValue(customSeekbarPop, "subtitle_adjust_seek_layout");
                customSeekbarPop.setVisibility(View.GONE);
                TextView durationTv = (TextView) getCachedView(R.id.subtitle_animation_duration_tv);
                Intrinsics.checkNotNullExpressionValue(durationTv, "subtitle_animation_duration_tv");
                durationTv.setVisibility(View.GONE);
                TextView durationTitle = (TextView) getCachedView(R.id.subtitle_animation_duration_title);
                Intrinsics.checkNotNullExpressionValue(durationTitle, "subtitle_animation_duration_title");
                durationTitle.setVisibility(View.GONE);
                ((CustomSeekbarPop) getCachedView(R.id.subtitle_adjust_seek_layout)).setSlideEnable(false);
            } else {
                CustomSeekbarPop customSeekbarPop = (CustomSeekbarPop) getCachedView(R.id.subtitle_adjust_seek_layout);
                Intrinsics.checkNotNullExpressionValue(customSeekbarPop, "subtitle_adjust_seek_layout");
                customSeekbarPop.setVisibility(View.VISIBLE);
                TextView durationTv = (TextView) getCachedView(R.id.subtitle_animation_duration_tv);
                Intrinsics.checkNotNullExpressionValue(durationTv, "subtitle_animation_duration_tv");
                durationTv.setVisibility(View.VISIBLE);
                TextView durationTitle = (TextView) getCachedView(R.id.subtitle_animation_duration_title);
                Intrinsics.checkNotNullExpressionValue(durationTitle, "subtitle_animation_duration_title");
                durationTitle.setVisibility(View.VISIBLE);
                ((CustomSeekbarPop) getCachedView(R.id.subtitle_adjust_seek_layout)).setSlideEnable(true);
            }
        }

        curPos = mScrollPos;
    }

    /**
     * Relayouts the list and shows the hide button only on narrow screens. The scroll hint appears
     * when the tab row can scroll either way.
     */
    public final void updateViewVisibility() {
        updateRecyclerLayout();

        if (ScreenUtils.isWideScreen(getContext())) {
            ImageView imgHideBoard = (ImageView) getCachedView(R.id.img_hide_board);
            Intrinsics.checkNotNullExpressionValue(imgHideBoard, "img_hide_board");
            imgHideBoard.setVisibility(View.GONE);
        } else {
            ImageView imgHideBoard = (ImageView) getCachedView(R.id.img_hide_board);
            Intrinsics.checkNotNullExpressionValue(imgHideBoard, "img_hide_board");
            imgHideBoard.setVisibility(View.VISIBLE);
        }

        TabThemeLayout tabThemeLayout = (TabThemeLayout) getCachedView(R.id.text_bubble_tab);
        // -1 checks scrolling toward the start and 1 toward the end.
        if (tabThemeLayout.canScrollHorizontally(-1) || tabThemeLayout.canScrollHorizontally(1)) {
            ImageView ivScrollTip = (ImageView) getCachedView(R.id.iv_scroll_tip);
            Intrinsics.checkNotNullExpressionValue(ivScrollTip, "iv_scroll_tip");
            ivScrollTip.setVisibility(View.VISIBLE);
        } else {
            ImageView ivScrollTip = (ImageView) getCachedView(R.id.iv_scroll_tip);
            Intrinsics.checkNotNullExpressionValue(ivScrollTip, "iv_scroll_tip");
            ivScrollTip.setVisibility(View.GONE);
        }

    }

    // Looks up a view by id once and caches it for later calls.
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A null lookup is stored too, but get then returns null again, so a missing id is
        // searched for anew on each call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
