/*
 * Builds and shows a bottom-sheet export dialog that lists resolution options and lets the user
 * optionally pick a frame rate on a stepped seek bar. The show2 method wires everything: the seek
 * bar writes the chosen rate into the fps field. Picking a list row dismisses the dialog and hands
 * the row, together with the current fps, to the caller's listener. The fps field and rootView are
 * reset or replaced on each show2 call, so one instance serves one visible dialog at a time. Side
 * padding is reapplied on every observed configuration change while the view is attached.
 */
package com.dordeno.vivacut.editor.exportv2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.configuration.ConfigurationViewModel;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.vivacut.ui.util.ViewModelUtils;
import com.dordeno.jallarix.sdk.fullexport.FullExportConfig;
import com.dordeno.jallarix.sdk.utils.ExportResolutionUtils;

import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

public final class FpsExportDialog {

    /**
     * FPS选项接口
     */
    public interface OnOptionSelectedListener {
        /**
         * Receives the chosen row and the frame rate, which is -1 when the seek bar is left on its
         * first, default step.
         */
        void onOptionSelected(ExportOption exportOption, int fps);
    }

    /**
     * Root of the most recently inflated dialog layout; null until show2 runs, and the target of
     * configObserver's padding updates.
     */
    private View rootView;

    /**
     * Frame rates for seek bar steps 1 to 4; step 0 stands for the default.
     */
    private final Integer[] fpsOptions = new Integer[]{16, 24, 30, 60};

    /**
     * Chosen frame rate, or -1 for the default; reset at the start of each show2 and read when a
     * row is clicked.
     */
    private int fps = -1;

    /**
     * Reapplies side padding to the current root on each configuration change; it is registered
     * only while the root view is attached to a window.
     */
    private final Observer<Configuration> configObserver =
            configuration -> applyDialogPadding(FpsExportDialog.this.getRoot());

    /**
     * 显示分辨率界面
     */
    public final void show2(final Activity activity,
                            boolean hasTemplate,
                            boolean isFullLicense,
                            OnOptionSelectedListener pItemClickListener) {
        //单帧默认-1
        fps = -1;
        ArrayList<ExportOption> exportOptionList = buildOptions(hasTemplate);
        // Held in a Ref so the close button, the key listener and the row callback all reach the
        // same dialog instance.
        final Ref.ObjectRef<BottomSheetDialog> dialogHolder = new Ref.ObjectRef<>();
        dialogHolder.element = new BottomSheetDialog(activity, R.style.editor_style_choose_dialog);
        View view = View.inflate(activity, R.layout.dialog_bottom_sheet_layout, null);
        rootView = view;
        //弹框各种组件的获取
        RecyclerView recyclerView = view.findViewById(R.id.recycle_view);
        View fpsChooseView = view.findViewById(R.id.fl_fpschoose);
        View fpsTextView = view.findViewById(R.id.tv_fpstext);
        TextView fpsText = (TextView) fpsTextView;
        View ivFpsExpandView = view.findViewById(R.id.iv_fpsexpand);
        ImageView ivFpsExpand = (ImageView) ivFpsExpandView;
        View ivCloseView = view.findViewById(R.id.imgview_btn_close);
        ImageView ivClose = (ImageView) ivCloseView;
        //滚动条获取
        Ref.ObjectRef<RatioSeekBar> txtViewFpsBarView = new Ref.ObjectRef<>();
        View viewFpsBarView = view.findViewById(R.id.txtview_fpsbar);
        txtViewFpsBarView.element = (RatioSeekBar) viewFpsBarView;

        //字符串资源获取
        final String fpsUnit = activity.getString(R.string.editor_dialog_export_fps_unit);
        final String defaultText = activity.getString(R.string.editor_dialog_export_fps_dft);
        String fpsUnit2 = activity.getString(R.string.editor_dialog_export_fps_unit2);
        String toolTip = activity.getString(R.string.editor_dialog_export_fps_tip);

        //设置滚动条文本
        txtViewFpsBarView.element.setTexts(new String[]{defaultText, fpsOptions[0] + fpsUnit, fpsOptions[1] + fpsUnit, fpsOptions[2] + fpsUnit, fpsOptions[3] + fpsUnit});
        txtViewFpsBarView.element.setRatioItemCount(txtViewFpsBarView.element.getTexts().length);

        fpsText.setText(toolTip + defaultText);
        //设置上下箭头的片段边界
        int dp24 = DensityUtils.dpToPixel(activity, 24.0f);
        Drawable drawableUp = activity.getDrawable(R.drawable.dialog_export_collapse_icon);
        Drawable drawableUnfold = activity.getDrawable(R.drawable.dialog_export_expand_icon);
        if (drawableUp != null) {
            drawableUp.setBounds(0, 0, dp24, dp24);
        }
        if (drawableUnfold != null) {
            drawableUnfold.setBounds(0, 0, dp24, dp24);
        }
        //设置FPS按钮的点击事件 "收起","展开"变换
        fpsChooseView.setOnClickListener(new FpsToggleClickListener(txtViewFpsBarView, ivFpsExpand, drawableUp, drawableUnfold));
        HoverUtils.setHoverCursor(fpsChooseView);
        HoverUtils.setHoverCursor(txtViewFpsBarView.element);

        //设置关闭按钮
        ivClose.setOnClickListener(new DialogDismissClickListener(dialogHolder));
        HoverUtils.enableHoverTint(ivClose);

        //设置点击导出事件
        ExportItemClickListener exportItemClickListener = new ExportItemClickListener() {
            @Override
            public void onItemClick(ExportOption item) {
                dialogHolder.element.dismiss();
                if (pItemClickListener != null) {
                    pItemClickListener.onOptionSelected(item, getFps());
                }
            }
        };

        //设置分辨率显示列表并创建适配器
        setupRecycler(recyclerView, activity, exportOptionList, exportItemClickListener);

        dialogHolder.element.setContentView(view);

        //设置父容器
        Ref.ObjectRef<ViewParent> fParent = new Ref.ObjectRef<>();
        ViewParent viewParent = view.getParent();
        fParent.element = viewParent.getParent();

        txtViewFpsBarView.element.setListener(new FpsSeekBarListener() {
            @Override
            public void onProgressChanged(int progress) {
                String innerText;
                // Step 0 or below restores the default label and fps -1. Step n maps to
                // fpsOptions[n - 1]: for example, step 3 gives 30 and the label becomes the tip
                // followed by 30 and the second unit string.
                if (progress <= 0) {
                    innerText = toolTip + defaultText;
                    setFps(-1);
                } else {
                    innerText = toolTip + getFpsOptions()[progress - 1] + fpsUnit2;
                    setFps(getFpsOptions()[progress - 1]);
                }
                fpsText.setText(innerText);
            }

            @Override
            public void onDragStarted() {
                //拖动，禁止上下滑动
                if (fParent.element != null) {
                    fParent.element.requestDisallowInterceptTouchEvent(true);
                }
            }
        });
        //设置背景的左右边距
        applyDialogPadding(rootView);
        // Observer registration follows the attach state, so configObserver is removed once the
        // view leaves the window. Each lookup tolerates a missing view model or LiveData.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v != null) {
                    ConfigurationViewModel viewModel = ViewModelUtils.getViewViewModel(v, ConfigurationViewModel.class);
                    if (viewModel != null) {
                        LiveData<Configuration> configData = viewModel.getConfigurationData();
                        if (configData != null) {
                            configData.observeForever(configObserver);
                        }
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v != null) {
                    ConfigurationViewModel viewModel = ViewModelUtils.getViewViewModel(v, ConfigurationViewModel.class);
                    if (viewModel != null) {
                        LiveData<Configuration> configData = viewModel.getConfigurationData();
                        if (configData != null) {
                            configData.removeObserver(configObserver);
                        }
                    }
                }
            }
        });
        // Lets the matching key release close the dialog too, in addition to the close button and
        // row clicks.
        dialogHolder.element.setOnKeyListener(new DialogKeyListener(dialogHolder));
        dialogHolder.element.show();
    }

    /**
     * On a wide screen the content is centred at 480dp minus 48dp, that is 432dp, and each side
     * gets half the leftover width. For example, at density 1 on a 1200px screen each side gets
     * (1200 - 432) / 2 = 384px. Otherwise each side gets a flat 24dp; a null view is ignored.
     */
    public final void applyDialogPadding(View view) {
        if (view != null) {
            if (ScreenUtils.isWideScreen(view.getContext())) {
                int paddingDp = DimenUtils.dpToPx(480);
                int maxWidth = paddingDp - DimenUtils.dpToPx(48.0F);
                int screenWidth = ScreenUtils.getScreenWidth(view.getContext());
                int padding = (screenWidth - maxWidth) / 2;
                view.setPadding(padding, 0, padding, 0);
            } else {
                int padding = DimenUtils.dpToPx(24.0F);
                view.setPadding(padding, 0, padding, 0);
            }
        }
    }

    /**
     * Vertical list (orientation 1) whose adapter gets the options, the row callback and two
     * colours. The divider is added only when its drawable loads.
     */
    private final void setupRecycler(RecyclerView recyclerView, Activity activity, ArrayList<ExportOption> options, ExportItemClickListener itemClickListener) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        ExpHDListAdapter adapter = new ExpHDListAdapter(activity, options, itemClickListener, activity.getResources().getColor(R.color.color_E7AA42),
                activity.getResources().getColor(R.color.color_A9AEB8));
        recyclerView.setAdapter(adapter);
        //设置分隔线
        DividerItemDecoration decoration = new DividerItemDecoration(activity, 1);
        Drawable d = ContextCompat.getDrawable(activity, R.drawable.dialog_export_recycleview_item_individer);
        if (d != null) {
            decoration.setDrawable(d);
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Order: 2K and 4K when the device supports them, then 1080p, then 720p only with a template,
     * then 480p, then save-project when enabled. Only 2K, 4K and 1080p are marked available. Each
     * quality code is passed back to the caller untouched.
     */
    private final ArrayList<ExportOption> buildOptions(boolean hasTemplate) {
        ArrayList<ExportOption> options = new ArrayList<>();
        if (ExportResolutionUtils.isSupport2K()) {
            options.add(new ExportOption(R.string.ve_publish_2k_item_title, true, 4));
        }
        if (ExportResolutionUtils.isSupport4K()) {
            options.add(new ExportOption(R.string.ve_publish_4k_item_title, true, 5));
        }
        options.add(new ExportOption(R.string.ve_hd_action_full_1080p, true, 2));
        if (hasTemplate) {
            options.add(new ExportOption(R.string.ve_hd_action_height_720p, false, 1));
        }
        options.add(new ExportOption(R.string.ve_hd_action_normal_480p, false,  0));

        if (FullExportConfig.supportSaveProject) {
            options.add(new ExportOption(R.string.ve_hd_action_inneredit_saveprj, false, 50));
        }
        return options;
    }

    public final int getFps() {
        return this.fps;
    }

    public final void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * Returns the field's own array, which the seek bar callback indexes with progress - 1.
     */
    public final Integer[] getFpsOptions() {
        return this.fpsOptions;
    }

    public final View getRoot() {
        return rootView;
    }

    /**
     * Static accessor for the given instance's configuration observer.
     */
    public static final Observer getConfigObserver(FpsExportDialog dialog) {
        return dialog.configObserver;
    }
}
