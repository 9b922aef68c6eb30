/*
 * Builds and runs the clip background panel: a horizontal strip of choices (none, blur, solid
 * colors, gradients, an upload entry and 14 bundled pictures), five category tabs kept in step
 * with the strip, and two seek bars for blur strength and gradient angle. User choices flow from
 * the adapter callbacks and seek bars into the presenter as previews or applied values. Engine
 * state flows back through applyClipBgData, which reselects the matching item and restores the
 * bars. Tabs and list share the skipTabSelect flag, so that tabs moved by scrolling are not
 * tracked as category clicks.
 */
package com.dordeno.vivacut.editor.stage.background;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.background.adapter.NewBackGroundSelectAdapter;
import com.dordeno.vivacut.editor.stage.background.model.BackGroundSelectItem;
import com.dordeno.vivacut.editor.stage.background.model.BackGroundSelectType;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.CommonTabItem;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.CommonTabLayout;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.viewmodel.GalleryMode;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.model.editor.NewClipBgData;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the apply-all row, root layout and arrow, and as the panel
 * the presenter drives. It also hands itself to the gallery launcher when a custom picture is
 * requested.
 */
public class BackgroundBoardView extends BaseStageBoard<BackgroundStageHost> implements View.OnClickListener, LifecycleObserver, BackgroundPanelView {

    private CustomSeekbarPop blurSeekBar;
    private CustomSeekbarPop angleSeekBar;
    private RecyclerView recyclerView;
    private TextView blurText;
    private TextView blurTitleText;
    private TextView angleText;
    private TextView angleTitleText;
    private CommonTabLayout tabLayout;
    private View arrowDownView;
    private LinearLayout applyAllLayout;
    private TextView applyAllText;
    private ImageView applyAllIcon;
    private View rootLayout;

    /**
     * Holds the delayed picture previews from applyImagePathDelayed so that release() can dispose
     * any that have not yet fired.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    private BackGroundPresenter presenter;

    /**
     * Last whole-number blur percent from the blur bar's change listener; onBlurSeekStop commits
     * this value rather than its own argument.
     */
    private int blurProgress = 0;

    // adapter positions that each tab scrolls to
    private int allTypeIndex = 0;
    /**
     * Overwritten by buildItemList with the real blur position, which is 2 (none, divider, blur).
     * The other indexes stay as the fixed offsets set here, derived from the preset array lengths.
     */
    private int blurIndex = 2;
    private int colorIndex = 4;
    /**
     * For reference, the strip places colors from 4 to P+3 and gradients from P+5, where P is the
     * number of preset colors.
     */
    private int gradientIndex = ColorWheelItem.presetColors.length + 8;
    /**
     * With G gradients, the strip puts the upload entry at P+G+6 and the first bundled picture at
     * P+G+8.
     */
    private int pictureIndex = ColorWheelItem.presetColors.length + ColorWheelItem.gradientColors.length + 11;

    /**
     * Sent as the exit mode when release() tracks leaving the editor. The arrow's throttled click
     * changes it to "exit_btn".
     */
    private String currentMode = "main_tools";

    public BackgroundBoardView(@NonNull Context context, BackgroundStageHost iBoardHost) {
        super(context, iBoardHost);
    }

    private NewBackGroundSelectAdapter adapter;

    /**
     * True when a tab change comes from the user and should be tracked. selectTabForItem clears it
     * before moving the tab itself. onItemSelected then skips tracking once and sets it back, and
     * an idle scroll also resets it.
     */
    private boolean skipTabSelect = true;

    @Override
    public int getLayoutId() {
        return R.layout.editor_background_boardview;
    }

    @Override
    public void initView() {
        // The presenter is created first, because the adapter callbacks, seek bar listeners and
        // syncWithEngine below all call into it.
        presenter = new BackGroundPresenter(this, host);
        blurSeekBar = findViewById(R.id.background_seekabr_view);
        angleSeekBar = findViewById(R.id.background_seekabr_angle_view);
        recyclerView = findViewById(R.id.background_recycler);
        applyAllLayout = findViewById(R.id.apply_all_ll);
        HoverUtils.setHoverCursor(applyAllLayout);
        rootLayout = findViewById(R.id.background_root_layout);
        blurText = findViewById(R.id.tv_blur);
        blurTitleText = findViewById(R.id.tv_blur_title);
        angleText = findViewById(R.id.tv_angle);
        angleTitleText = findViewById(R.id.tv_angle_title);
        tabLayout = findViewById(R.id.tabLayout);
        arrowDownView = findViewById(R.id.fl_arrow_down);
        applyAllText = findViewById(R.id.apply_all_tv);
        applyAllIcon = findViewById(R.id.iv_apply_all);
        // initRecyclerView must run before initListeners, since initListeners installs the select
        // callback on the adapter built there. syncWithEngine runs last, so anything it pushes
        // back finds every view and the adapter ready.
        initRecyclerView();
        initTabs();
        initListeners();
        presenter.syncWithEngine();
    }

    private void initTabs() {
        List<CommonTabItem> tabTitles = new ArrayList<>();
        tabTitles.add(new CommonTabItem(getResources().getString(R.string.ve_editor_template_all_type)));
        tabTitles.add(new CommonTabItem(getResources().getString(R.string.ve_tools_background_color_vague)));
        tabTitles.add(new CommonTabItem(getResources().getString(R.string.ve_subtitle_adv_pure_color)));
        tabTitles.add(new CommonTabItem(getResources().getString(R.string.ve_subtitle_adv_gradient)));
        tabTitles.add(new CommonTabItem(getResources().getString(R.string.xy_videobackground_type_pattern)));
        // Tab order is fixed: all, blur, pure color, gradient, pattern. selectTabForItem and the
        // position checks in onItemSelected depend on these same indexes 0–4.
        tabLayout.bindItems(tabTitles);
        tabLayout.setListener(new CommonTabLayout.TabSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Tracking is skipped only for the single selection that follows selectTabForItem,
                // and the flag is then restored, so the next real tap is tracked.
                if (skipTabSelect) {
                    BackgroundEventTracker.trackCategoryClick(position);
                } else skipTabSelect = true;
                // Each tab smooth-scrolls the strip to its stored index. Positions outside 0–4 do
                // nothing.
                if (position == 0) {
                    recyclerView.smoothScrollToPosition(allTypeIndex);
                } else if (position == 1) {
                    recyclerView.smoothScrollToPosition(blurIndex);
                } else if (position == 2) {
                    recyclerView.smoothScrollToPosition(colorIndex);
                } else if (position == 3) {
                    recyclerView.smoothScrollToPosition(gradientIndex);
                } else if (position == 4) {
                    recyclerView.smoothScrollToPosition(pictureIndex);
                }
            }
        });
    }

    private void initListeners() {
        applyAllLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        arrowDownView.setOnClickListener(this);
        // On wide screens the arrow is hidden, so neither its click listener nor the throttled
        // exit can be reached there.
        if (ScreenUtils.isWideScreen(getContext())) {
            arrowDownView.setVisibility(GONE);
        }
        // The throttled listener for the arrow closes the board with animation and notifies the
        // host, separate from the board's own onClick.
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object view) {
                // Inside this anonymous class the call resolves to its own more specific
                // onClick(View) overload below, not to the board's onClick.
                onClick((View) view);
            }

            public void onClick(View v) {
                // Recorded so release() reports the exit as made through the arrow; otherwise
                // "main_tools" is reported. The host then releases and forgets the board.
                currentMode = "exit_btn";
                hide(true);
                host.isStageReady();
            }
        }, new View[]{arrowDownView});
        // Blur runs over 0–100 and starts at 50. The same bar position is what onBlurSelected
        // previews, cast down to an int.
        blurSeekBar.applyBuilder(
                new CustomSeekbarPop.Builder()
                        .setShowValueLabel(false)
                        .setRange2(new CustomSeekbarPop.Range(0.0f, 100.0f))
                        .setProgress(50.0f)
                        .setSeekOverListener(this::onBlurSeekStop)
                        .setLabelFormatter(BackgroundBoardView::formatBlurValue)
                        .setProgressChangedListener(this::onBlurProgressChanged));
        // Angle runs over 0–360 degrees and starts at 0. onColorSelected resets it to 0 each time
        // a gradient is picked.
        angleSeekBar.applyBuilder(
                new CustomSeekbarPop.Builder()
                        .setShowValueLabel(false)
                        .setRange2(new CustomSeekbarPop.Range(0.0f, 360.0f))
                        .setProgress(0.0f)
                        .setSeekOverListener(this::onAngleSeekStop)
                        .setLabelFormatter(BackgroundBoardView::formatAngleValue)
                        .setProgressChangedListener(this::onAngleProgressChanged));

        // Each callback previews through the presenter, then shows only the bar that fits the
        // choice and tracks the selection type. Pattern selections pass the bundled picture index,
        // and other types pass -1.
        adapter.setSelectCallback(new NewBackGroundSelectAdapter.SelectCallback() {
            @Override
            public void onColorSelected(int[] colors) {
                if (presenter != null) {
                    presenter.previewColors(colors);
                }
                blurSeekBar.setVisibility(INVISIBLE);
                blurTitleText.setVisibility(INVISIBLE);
                blurText.setVisibility(INVISIBLE);
                // A single color is a solid fill and hides the angle bar. Two or more colors form
                // a gradient, which shows the angle bar reset to 0°.
                if (colors.length > 1) {
                    angleSeekBar.setProgress(0.0f);
                    angleSeekBar.setVisibility(VISIBLE);
                    angleTitleText.setVisibility(VISIBLE);
                    angleText.setVisibility(VISIBLE);
                    BackgroundEventTracker.trackBackgroundSelect("gradient", -1);
                } else {
                    angleSeekBar.setVisibility(INVISIBLE);
                    angleTitleText.setVisibility(INVISIBLE);
                    angleText.setVisibility(INVISIBLE);
                    BackgroundEventTracker.trackBackgroundSelect("solid_color", -1);
                }
            }

            @Override
            public void onNoneSelected() {
                if (presenter != null) {
                    presenter.previewDefaultColor();
                }
                blurSeekBar.setVisibility(INVISIBLE);
                blurTitleText.setVisibility(INVISIBLE);
                blurText.setVisibility(INVISIBLE);
                angleSeekBar.setVisibility(INVISIBLE);
                angleTitleText.setVisibility(INVISIBLE);
                angleText.setVisibility(INVISIBLE);
                BackgroundEventTracker.trackBackgroundSelect("none", -1);
            }

            @Override
            public void onBlurSelected() {
                if (presenter != null) {
                    // The blur preview uses the bar's current position, so reselecting blur keeps
                    // the strength last shown on the bar.
                    presenter.previewBlur((int) blurSeekBar.getProgress());
                }
                blurSeekBar.setVisibility(VISIBLE);
                blurTitleText.setVisibility(VISIBLE);
                blurText.setVisibility(VISIBLE);
                angleSeekBar.setVisibility(INVISIBLE);
                angleTitleText.setVisibility(INVISIBLE);
                angleText.setVisibility(INVISIBLE);
                BackgroundEventTracker.trackBackgroundSelect("blur", -1);
            }

            @Override
            public void onCustomPicSelected() {
                BackgroundEventTracker.trackPatternUploadClick();
                IPermissionDialog iPermissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
                // Gallery access is started only after the permission component grants access and
                // an activity is present. A missing component or activity, or a denial, leaves the
                // selection without any preview.
                if (iPermissionDialog != null && host.getActivity() != null) {
                    iPermissionDialog.checkPermission(host.getActivity(), new PermissionCallback() {
                        @Override
                        public void onGrant() {
                            // Wide screens open the side gallery panel in background mode. Other
                            // screens launch the full gallery with this board as the caller.
                            if (ScreenUtils.isWideScreen(getContext())) {
                                if (host.getActivity() != null) {
                                    host.getRightOperateService().openRightOperate(GalleryMode.BACKGROUND, null);
                                }
                            } else {
                                if (host.getActivity() != null) {
                                    GalleryLauncher.startGalleryWithMode(host.getActivity(), 2, BackgroundBoardView.this,
                                            120, "");
                                }
                            }
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                }
            }

            @Override
            public void onPictureSelected(String path) {
                // An empty or null path skips the preview only. The bars are still hidden and the
                // pattern selection is still tracked.
                if (!TextUtils.isEmpty(path) && presenter != null) {
                    presenter.previewPicture(path);
                }
                blurSeekBar.setVisibility(INVISIBLE);
                blurTitleText.setVisibility(INVISIBLE);
                blurText.setVisibility(INVISIBLE);
                angleSeekBar.setVisibility(INVISIBLE);
                angleTitleText.setVisibility(INVISIBLE);
                angleText.setVisibility(INVISIBLE);
                BackgroundEventTracker.trackBackgroundSelect("pattern", getCurSelectedPatternId());
            }
        });
    }

    /**
     * Fires when the drag ends and commits blurProgress as a final apply (true), while drags in
     * progress sent false.
     */
    final void onBlurSeekStop(float progress, float previousProgress, boolean fromUser) {
        presenter.applyBlur(blurProgress, true);
        EditorTracker.trackBlurAdjust("adjust");
    }

    final void onBlurProgressChanged(float percent, boolean fromUser) {
        // The float percent is truncated, so 37.9 becomes 37 and the label shows "37%".
        blurProgress = (int) percent;
        blurText.setText(blurProgress + "%");
        // Only user drags reach the presenter. Programmatic setProgress calls, such as those from
        // applyClipBgData, update the label without re-applying.
        if (fromUser && host != null) {
            presenter.applyBlur(blurProgress, false);
        }
    }

    final void onAngleSeekStop(float progress, float previousProgress, boolean fromUser) {
        // Unlike blur, the angle commit uses the progress passed in, truncated to whole degrees
        // (for example 90.6 gives 90).
        presenter.applyGradientAngle((int) progress, true);
        EditorTracker.trackBlurAdjust("adjust");
    }

    final void onAngleProgressChanged(float percent, boolean fromUser) {
        // Truncated the same way as blur. The label shows the bare number with no degree sign, for
        // example "270".
        int angle = (int) percent;
        angleText.setText(angle + "");
        if (fromUser && host != null) {
            presenter.applyGradientAngle(angle, false);
        }
    }

    /**
     * Formats with the default-locale NumberFormat, which keeps at most three fraction digits, so
     * 50.0 gives "50" and 33.3333 gives "33.333".
     */
    static String formatBlurValue(float value) {
        return NumberFormat.getInstance().format(value);
    }

    static String formatAngleValue(float value) {
        return NumberFormat.getInstance().format(value);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 12dp inset on the left of the first item only, so the strip does not start flush
        // with the edge.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DimenUtils.dp(12.0f);
                }
            }
        });
        if (getContext() != null) {
            // The adapter gets the full item list and a provider for the source image of the blur
            // thumbnail.
            adapter = new NewBackGroundSelectAdapter(getContext(), buildItemList(), new NewBackGroundSelectAdapter.BlurSourceProvider() {
                @Nullable
                @Override
                public String getBlurImagePath() {
                    // Returns the file path of the host's background clip only when the clip list
                    // exists and the index lies in [0, size). An index of -1 or past the end gives
                    // null.
                    if (host != null && host.getClipList() != null && host.getBackGroundClipIndex() >= 0 && host.getBackGroundClipIndex() < host.getClipList().size()) {
                        return host.getClipList().get(host.getBackGroundClipIndex()).getClipFilePath();
                    }
                    return null;
                }
            });
            recyclerView.setAdapter(adapter);
            // Fixed size holds because the item list is built once here and not resized
            // afterwards.
            recyclerView.setHasFixedSize(true);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Movements of 5px or less are ignored, so small jitters do not flip tabs.
                if (Math.abs(dx) <= 5) {
                    return;
                }
                if (BackgroundBoardView.this.recyclerView.getLayoutManager() != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) BackgroundBoardView.this.recyclerView.getLayoutManager();
                    // Scrolling right (dx > 0) keys the tab to the last visible item, and
                    // scrolling left to the first, so the tab follows the edge that is moving into
                    // view.
                    int firstItem = dx > 0 ? layoutManager.findLastVisibleItemPosition() : layoutManager.findFirstVisibleItemPosition();
                    // Guards against the -1 that the layout manager returns when nothing is laid
                    // out, and against positions past the list.
                    if (firstItem < 0 || firstItem >= items.size()) {
                        return;
                    }
                    BackGroundSelectItem item = items.get(firstItem);
                    selectTabForItem(item);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While the list is dragging or settling, the tab layout is told to intercept its
                // selection listener. Once idle, the interception is lifted and skipTabSelect is
                // reset, so the next tab tap is tracked.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    skipTabSelect = true;
                    tabLayout.setInterceptOnTabSelectedListener(false);
                } else {
                    tabLayout.setInterceptOnTabSelectedListener(true);
                }
            }
        });
    }

    private void selectTabForItem(BackGroundSelectItem item) {
        // Cleared before setSelected, so any selection the tab layout reports is treated as
        // scroll-driven and is not tracked as a click.
        skipTabSelect = false;
        // Maps item types to the tab order from initTabs. Both bundled and custom pictures map to
        // the pattern tab, and dividers leave the tab unchanged.
        if (item.getType() == BackGroundSelectType.TYPE_NONE) {
            tabLayout.setSelected(0);
        } else if (item.getType() == BackGroundSelectType.TYPE_BLUR) {
            tabLayout.setSelected(1);
        } else if (item.getType() == BackGroundSelectType.TYPE_COLOR) {
            tabLayout.setSelected(2);
        } else if (item.getType() == BackGroundSelectType.TYPE_COLOR_GRADIENT) {
            tabLayout.setSelected(3);
        } else if (item.getType() == BackGroundSelectType.TYPE_PICTURE || item.getType() == BackGroundSelectType.TYPE_CUSTOM_PICTURE) {
            tabLayout.setSelected(4);
        }
    }

    /**
     * items is the whole strip in adapter order, and lookups by adapter position index into it.
     * pictureItems holds only the 14 bundled pictures, so a picture's index in that list is its
     * pattern id.
     */
    private List<BackGroundSelectItem> items;
    private List<BackGroundSelectItem> pictureItems;

    /**
     * Appends to any existing list rather than replacing it, so calling it twice would duplicate
     * the strip. Dividers separate each group, and the list also ends with a divider.
     */
    private List<BackGroundSelectItem> buildItemList() {
        if (items == null) {
            items = new ArrayList<>();
        }
        BackGroundSelectItem item = new BackGroundSelectItem();
        item.setType(BackGroundSelectType.TYPE_NONE);
        items.add(item);

        BackGroundSelectItem dividerItem0 = new BackGroundSelectItem();
        dividerItem0.setType(BackGroundSelectType.TYPE_DIVIDER);
        items.add(dividerItem0);

        // Read before adding, so blurIndex becomes 2: none at 0 and its divider at 1.
        blurIndex = items.size();
        BackGroundSelectItem blurItem = new BackGroundSelectItem();
        blurItem.setType(BackGroundSelectType.TYPE_BLUR);
        items.add(blurItem);

        BackGroundSelectItem dividerItem1 = new BackGroundSelectItem();
        dividerItem1.setType(BackGroundSelectType.TYPE_DIVIDER);
        items.add(dividerItem1);
        items.addAll(buildColorItems());

        BackGroundSelectItem dividerItem2 = new BackGroundSelectItem();
        dividerItem2.setType(BackGroundSelectType.TYPE_DIVIDER);
        items.add(dividerItem2);
        items.addAll(buildGradientItems());

        BackGroundSelectItem dividerItem3 = new BackGroundSelectItem();
        dividerItem3.setType(BackGroundSelectType.TYPE_DIVIDER);
        items.add(dividerItem3);

        BackGroundSelectItem customPictureItem = new BackGroundSelectItem();
        customPictureItem.setType(BackGroundSelectType.TYPE_CUSTOM_PICTURE);
        items.add(customPictureItem);

        BackGroundSelectItem dividerItem4 = new BackGroundSelectItem();
        dividerItem4.setType(BackGroundSelectType.TYPE_DIVIDER);
        items.add(dividerItem4);

        items.addAll(buildPictureItems());

        BackGroundSelectItem dividerItem5 = new BackGroundSelectItem();
        dividerItem5.setType(BackGroundSelectType.TYPE_DIVIDER);
        items.add(dividerItem5);

        return items;
    }

    /**
     * Turns each preset color resource into a color int in array order. The first item gets radius
     * direction 1 and the last gets 4, and a one-color array ends with 4 because the second check
     * runs later.
     */
    private List<BackGroundSelectItem> buildColorItems() {
        List<BackGroundSelectItem> colorItems = new ArrayList<>();
        for (int i = 0; i < ColorWheelItem.presetColors.length; i++) {
            BackGroundSelectItem colorItem = new BackGroundSelectItem();
            colorItem.setColor(getResources().getColor(ColorWheelItem.presetColors[i]));
            colorItem.setType(BackGroundSelectType.TYPE_COLOR);
            if (i == 0) {
                colorItem.setRadiusDirection(1);
            }
            if (i == ColorWheelItem.presetColors.length - 1) {
                colorItem.setRadiusDirection(4);
            }
            colorItems.add(colorItem);
        }
        return colorItems;
    }

    private List<BackGroundSelectItem> buildGradientItems() {
        List<BackGroundSelectItem> gradientItems = new ArrayList<>();
        for (int i = 0; i < ColorWheelItem.gradientColors.length; i++) {
            // Each gradient keeps as many stops as its resource row has. A stop count of at least
            // 2 is what applyClipBgData matches against, and what onColorSelected treats as a
            // gradient.
            int[] gradientColors = new int[ColorWheelItem.gradientColors[i].length];
            for (int j = 0; j < ColorWheelItem.gradientColors[i].length; j++) {
                gradientColors[j] = getResources().getColor(ColorWheelItem.gradientColors[i][j]);
            }
            BackGroundSelectItem colorItem = new BackGroundSelectItem();
            colorItem.setGradientColors(gradientColors);
            colorItem.setType(BackGroundSelectType.TYPE_COLOR_GRADIENT);
            if (i == 0) {
                colorItem.setRadiusDirection(1);
            }
            if (i == ColorWheelItem.gradientColors.length - 1) {
                colorItem.setRadiusDirection(4);
            }
            gradientItems.add(colorItem);
        }
        return gradientItems;
    }

    private List<BackGroundSelectItem> buildPictureItems() {
        pictureItems = new ArrayList<>();
        // Pictures are numbered 1 to 14 to match the asset file names, while their positions in
        // pictureItems run 0 to 13.
        for (int i = 1; i <= 14; i++) {
            BackGroundSelectItem item = new BackGroundSelectItem();
            item.setType(BackGroundSelectType.TYPE_PICTURE);
            // These asset paths start with "assets". applyClipBgData relies on that to tell
            // bundled pictures from the custom upload.
            item.setImagePath("assets_android://jallarix/background/background_" + i + ".jpg");
            if (i == 1) {
                item.setRadiusDirection(1);
            } else if (i == 14) {
                item.setRadiusDirection(4);
            }
            pictureItems.add(item);
        }
        return pictureItems;
    }

    public void showBoard() {
        this.show();
    }

    protected void onCancelClicked() {
        host.isStageReady();
    }

    @Override
    public void onClick(View v) {
        // Apply-all saves through the presenter. Once setAppliedToAllClips(true) has made the row
        // unclickable, this branch is no longer reached.
        if (v == applyAllLayout) {
            if (presenter != null) {
                presenter.saveBackground();
            }
        } else if (v.equals(rootLayout)) {
            // clicks on the root layout are only consumed
        } else if (v.equals(arrowDownView)) {
            host.isStageReady();
        }
    }

    public void setProgress(int progress) {
        blurSeekBar.setProgress(progress);
    }

    /**
     * Restores the panel from engine data. Both bars are hidden first, then the first matching
     * item in strip order is selected, and only its bar is shown. Example: BLUR with blurLen 30
     * matches index 2, shows the blur bar at 30 and sets "30%".
     */
    @Override public void applyClipBgData(NewClipBgData newClipBgData) {
        if (newClipBgData == null) {
            return;
        }
        int adapterIndex = -1;
        NewClipBgData.ClipBgType type = newClipBgData.clipBgType;
        blurSeekBar.setVisibility(INVISIBLE);
        blurTitleText.setVisibility(INVISIBLE);
        blurText.setVisibility(INVISIBLE);

        angleSeekBar.setVisibility(INVISIBLE);
        angleTitleText.setVisibility(INVISIBLE);
        angleText.setVisibility(INVISIBLE);

        for (int i = 0; i < items.size(); i++) {
            BackGroundSelectItem item = items.get(i);
            if ((type == NewClipBgData.ClipBgType.BLUR && item.getType() == BackGroundSelectType.TYPE_BLUR)) {
                adapterIndex = i;
                blurSeekBar.setVisibility(VISIBLE);
                blurTitleText.setVisibility(VISIBLE);
                blurText.setVisibility(VISIBLE);
                blurSeekBar.setProgress(newClipBgData.blurLen);
                blurText.setText(newClipBgData.blurLen + "%");
                break;
            } else if (type == NewClipBgData.ClipBgType.COLOR) {
                // Only one color matches a preset solid color exactly. Two or more match a
                // gradient only when every stop is equal in order, and the angle bar is then
                // restored.
                if (newClipBgData.colorArray.length == 1 && item.getType() == BackGroundSelectType.TYPE_COLOR && newClipBgData.colorArray[0] == item.getColor()) {
                    adapterIndex = i;
                    break;
                } else if (newClipBgData.colorArray.length >= 2 && item.getType() == BackGroundSelectType.TYPE_COLOR_GRADIENT && Arrays.equals(newClipBgData.colorArray, item.getGradientColors())) {
                    adapterIndex = i;
                    angleSeekBar.setVisibility(VISIBLE);
                    angleTitleText.setVisibility(VISIBLE);
                    angleText.setVisibility(VISIBLE);
                    angleText.setText(newClipBgData.colorAngle + "");
                    angleSeekBar.setProgress(newClipBgData.colorAngle);
                    break;
                } else if (newClipBgData.colorArray != null && Arrays.equals(newClipBgData.colorArray, BackGroundPresenter.DEFAULT_COLORS) && item.getType() == BackGroundSelectType.TYPE_NONE) {
                    adapterIndex = i;
                    break;
                }
            } else if (type == NewClipBgData.ClipBgType.PICTURE && newClipBgData.imagePath != null) {
                // Any picture path that does not start with "assets" is treated as a user upload
                // and selects the custom-picture entry. Bundled paths must equal an item's path
                // exactly.
                if (!newClipBgData.imagePath.startsWith("assets") && item.getType() == BackGroundSelectType.TYPE_CUSTOM_PICTURE) {
                    adapterIndex = i;
                    break;
                } else if (!TextUtils.isEmpty(newClipBgData.imagePath) && newClipBgData.imagePath.equals(item.getImagePath())) {
                    adapterIndex = i;
                    break;
                }
            }
        }
        // If nothing matched, the adapter selection, tab and scroll stay as they were, but the
        // bars stay hidden.
        if (adapterIndex != -1) {
            adapter.selectItem(adapterIndex);
            selectTabForItem(items.get(adapterIndex));
            // scrollToPosition jumps without animation, so no drag or settle state changes the
            // intercept here. It is lifted explicitly on the next line.
            recyclerView.scrollToPosition(adapterIndex);
        }
        tabLayout.setInterceptOnTabSelectedListener(false);
    }

    @Override
    public void setAppliedToAllClips(boolean isApplied) {
        // When applied to all clips, the row becomes unclickable and is shown with the dimmed
        // color and icon. Otherwise it is enabled again with white text.
        if (isApplied) {
            applyAllLayout.setClickable(false);
            applyAllText.setTextColor(getResources().getColor(R.color.opacity_3_white));
            applyAllIcon.setImageResource(R.drawable.editor_icon_adjust_all_unenable);
        } else {
            applyAllLayout.setClickable(true);
            applyAllText.setTextColor(getResources().getColor(R.color.white));
            applyAllIcon.setImageResource(R.drawable.editor_icon_adjust_all);
        }
    }

    /**
     * Tracks the exit before releasing the presenter, since the tracked values come from the
     * adapter's current selection.
     */
    public void release() {
        saveCurrentSelection();
        presenter.release();
        if (!compositeDisposable.isDisposed()) {
            // Cancels any picture preview still waiting in applyImagePathDelayed. In RxJava,
            // adding to a composite that is already disposed disposes the new item at once.
            compositeDisposable.dispose();
        }
    }

    private void saveCurrentSelection() {
        int filterIndex = getCurSelectedPatternId();
        // Reports the exit mode, the adapter's selected type and the pattern id.
        BackgroundEventTracker.trackEditorExit(currentMode, adapter.getSelectedType(), filterIndex);
    }

    private int getCurSelectedPatternId() {
        int selectPos = adapter.getSelectedPosition();
        // Gives the pattern id 0–13 when the selected item is one of the bundled pictures. An
        // invalid selection index, or an item indexOf cannot find in pictureItems, gives -1.
        return CollectionUtils.isValidIndex(items, selectPos) ? pictureItems.indexOf(items.get(selectPos)) : -1;
    }

    public void applyImagePathDelayed(String imagePath) {
        // Waits 200 ms on RxJava's default delay scheduler, then previews on the main thread,
        // where view and adapter work must run.
        io.reactivex.disposables.Disposable disposable = io.reactivex.Completable.complete()
                .delay(200L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override public void run() throws Exception {
                        if (presenter != null) {
                            presenter.previewPicture(imagePath);
                            // After the preview, the adapter reapplies its selection for the
                            // custom picture, so the strip reflects the newly chosen image.
                            adapter.reapplySelectPic();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    // An error consumer is passed so the subscription has an onError path. It
                    // takes no action.
                    @Override public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
        compositeDisposable.add(disposable);
    }

}
