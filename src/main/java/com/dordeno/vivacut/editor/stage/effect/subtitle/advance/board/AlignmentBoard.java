/*
 * Shows three buttons for setting subtitle text alignment and keeps them in step with the
 * alignment the host reports. The codes are 0 for center, 1 for left and 2 for right. On init the
 * board highlights the current button and wires click handlers that report the choice and forward
 * it through the host callback. It then pins the buttons to the bottom of the root layout on
 * narrow screens, or unpins them on wide ones. Views are found once and cached, and
 * refreshAlignmentIcons restyles all three buttons from the host's current value.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.SubtitleEvents;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import java.util.HashMap;

/**
 * 字幕文字对齐方式板
 */
public final class AlignmentBoard extends AdvanceBoardBase {

    /**
     * Maps each view id to the view found for it. It stays null until findCachedView first runs
     * and creates it.
     */
    private HashMap viewCache;

    /**
     * 构造函数，用于初始化对齐方式板
     *
     * @param context  上下文对象
     * @param callBack 字幕编辑回调接口
     */
    public AlignmentBoard(Context context, AdvanceBoardCallback callBack) {
        super(context, callBack);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_advance_alignment_board_layout;
    }

    @Override
    public void initView() {
        // When the board is made, the current alignment is highlighted and the click handlers are
        // bound. The bottom constraints are then applied for the current screen
        // width.
        super.initView();
        setupViews();
        updateLayout();
    }

    /**
     * Highlights only the button for the current alignment; the other two keep the look the layout
     * gives them. Any code other than 1 or 2 counts as center, so a value such as 5 lights the
     * center button.
     */
    private void setupViews() {
        int curAlignment = host.getCurAlignment();
        if (curAlignment == 1) {
            FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.fl_left);
            frameLayout.setBackgroundResource(R.drawable.layer_adv_subtitle_ali_slc_bg);
            ImageView imageView1 = (ImageView) findCachedView(R.id.iv_left);
            imageView1.setImageResource(R.drawable.ic_adv_subtitle_adv_ali_left_slc);
        } else if (curAlignment == 2) {
            FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.fl_right);
            frameLayout.setBackgroundResource(R.drawable.layer_adv_subtitle_ali_slc_bg);
            ImageView imageView1= (ImageView) findCachedView(R.id.iv_right);
            imageView1.setImageResource(R.drawable.ic_adv_subtitle_adv_ali_right_slc);
        } else {
            FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.fl_center);
            frameLayout.setBackgroundResource(R.drawable.layer_adv_subtitle_ali_slc_bg);
            ImageView imageView1 = (ImageView) findCachedView(R.id.iv_center);
            imageView1.setImageResource(R.drawable.ic_adv_subtitle_adv_ali_center_slc);
        }
        // Each handler returns early when the tapped alignment is already current, so a repeated
        // tap neither reports an event nor calls the host. The handlers do not restyle the buttons
        // themselves; the icons change only through refreshAlignmentIcons.
        FrameLayout layoutAlignmentCenter = (FrameLayout) findCachedView(R.id.fl_center);
        layoutAlignmentCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (host.getCurAlignment() == 0) {
                    return;
                }
                // The change is reported before the host is asked to apply it.
                SubtitleEvents.instance.reportAlignmentChange("center");
                notifyAlignment(0);
            }
        });
        FrameLayout layoutAlignmentLeft = (FrameLayout) findCachedView(R.id.fl_left);
        layoutAlignmentLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (host.getCurAlignment() == 1) {
                    return;
                }
                SubtitleEvents.instance.reportAlignmentChange("left");
                notifyAlignment(1);
            }
        });
        FrameLayout layoutAlignmentRight = (FrameLayout) findCachedView(R.id.fl_right);
        layoutAlignmentRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (host.getCurAlignment() == 2) {
                    return;
                }
                SubtitleEvents.instance.reportAlignmentChange("right");
                notifyAlignment(2);
            }
        });

        // Hover cursors go on the same three containers that take the clicks.
        HoverUtils.setHoverCursor((FrameLayout) findCachedView(R.id.fl_center));
        HoverUtils.setHoverCursor((FrameLayout) findCachedView(R.id.fl_left));
        HoverUtils.setHoverCursor((FrameLayout) findCachedView(R.id.fl_right));
    }

    /**
     * Passes the code to the host callback, and does nothing when the host is null.
     */
    private final void notifyAlignment(int align) {
        AdvanceBoardCallback advanceBoardCallback = host;
        if (advanceBoardCallback != null) {
            advanceBoardCallback.applyTextAlignment(align);
        }
    }

    /**
     * Unlike setupViews, this sets all three buttons. The current one gets the selected background
     * and icon, and the other two get the plain background and icon, so an earlier highlight is
     * cleared. As in setupViews, codes other than 1 and 2 select center.
     */
    public final void refreshAlignmentIcons() {
        int curAlignment = host.getCurAlignment();
        if (curAlignment == 1) {
            FrameLayout leftLayout = (FrameLayout) findCachedView(R.id.fl_left);
            leftLayout.setBackgroundResource(R.drawable.layer_adv_subtitle_ali_slc_bg);
            ImageView leftIcon = (ImageView) findCachedView(R.id.iv_left);
            leftIcon.setImageResource(R.drawable.ic_adv_subtitle_adv_ali_left_slc);

            FrameLayout rightLayout = (FrameLayout) findCachedView(R.id.fl_right);
            rightLayout.setBackgroundResource(R.drawable.shape_adv_subtitle_ali_bg);
            ImageView rightIcon = (ImageView) findCachedView(R.id.iv_right);
            rightIcon.setImageResource(R.drawable.ic_adv_subtitle_adv_ali_right);

            FrameLayout centerLayout = (FrameLayout) findCachedView(R.id.fl_center);
            centerLayout.setBackgroundResource(R.drawable.shape_adv_subtitle_ali_bg);
            ImageView centerIcon = (ImageView) findCachedView(R.id.iv_center);
            centerIcon.setImageResource(R.drawable.ic_adv_subtitle_adv_ali_center);
        } else if (curAlignment == 2) {
            FrameLayout rightLayout = (FrameLayout) findCachedView(R.id.fl_right);
            rightLayout.setBackgroundResource(R.drawable.layer_adv_subtitle_ali_slc_bg);
            ImageView rightIcon = (ImageView) findCachedView(R.id.iv_right);
            rightIcon.setImageResource(R.drawable.ic_adv_subtitle_adv_ali_right_slc);

            FrameLayout centerLayout = (FrameLayout) findCachedView(R.id.fl_center);
            centerLayout.setBackgroundResource(R.drawable.shape_adv_subtitle_ali_bg);
            ImageView centerIcon = (ImageView) findCachedView(R.id.iv_center);
            centerIcon.setImageResource(R.drawable.ic_adv_subtitle_adv_ali_center);

            FrameLayout leftLayout = (FrameLayout) findCachedView(R.id.fl_left);
            leftLayout.setBackgroundResource(R.drawable.shape_adv_subtitle_ali_bg);
            ImageView leftIcon = (ImageView) findCachedView(R.id.iv_left);
            leftIcon.setImageResource(R.drawable.ic_adv_subtitle_adv_ali_left);
        } else {
            FrameLayout centerLayout = (FrameLayout) findCachedView(R.id.fl_center);
            centerLayout.setBackgroundResource(R.drawable.layer_adv_subtitle_ali_slc_bg);
            ImageView centerIcon = (ImageView) findCachedView(R.id.iv_center);
            centerIcon.setImageResource(R.drawable.ic_adv_subtitle_adv_ali_center_slc);

            FrameLayout leftLayout = (FrameLayout) findCachedView(R.id.fl_left);
            leftLayout.setBackgroundResource(R.drawable.shape_adv_subtitle_ali_bg);
            ImageView leftIcon = (ImageView) findCachedView(R.id.iv_left);
            leftIcon.setImageResource(R.drawable.ic_adv_subtitle_adv_ali_left);

            FrameLayout rightLayout = (FrameLayout) findCachedView(R.id.fl_right);
            rightLayout.setBackgroundResource(R.drawable.shape_adv_subtitle_ali_bg);
            ImageView rightIcon = (ImageView) findCachedView(R.id.iv_right);
            rightIcon.setImageResource(R.drawable.ic_adv_subtitle_adv_ali_right);
        }
    }

    /**
     * Runs the base refresh, then re-applies the bottom constraints so that a switch between a
     * wide and a narrow screen is reflected.
     */
    @Override
    public void refreshLayout() {
        super.refreshLayout();
        updateLayout();
    }

    /**
     * The root's current constraints are cloned first, so applying the set changes only the bottom
     * edges of the three buttons and keeps every other constraint from the layout. On a narrow
     * screen each button's bottom is connected to the parent's bottom.
     */
    private void updateLayout() {
        ConstraintSet set = new ConstraintSet();
        // Wide screens leave the buttons unpinned from the bottom of the parent
        if (ScreenUtils.isWideScreen(getContext())) {
            set.clone((ConstraintLayout) findCachedView(R.id.ctrl_align_root));
            set.clear(R.id.fl_left, ConstraintSet.BOTTOM);
            set.clear(R.id.fl_center, ConstraintSet.BOTTOM);
            set.clear(R.id.fl_right, ConstraintSet.BOTTOM);
        } else {
            set.clone((ConstraintLayout) findCachedView(R.id.ctrl_align_root));
            set.connect(R.id.fl_left, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(R.id.fl_center, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(R.id.fl_right, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        }


        ConstraintLayout constraintLayout = (ConstraintLayout) findCachedView(R.id.ctrl_align_root);
        set.applyTo(constraintLayout);
    }

    /**
     * Looks the id up in the cache and falls back to findViewById, storing the result. A null
     * result is stored too, but a null from the map counts as a miss, so a view that is not there
     * is searched for again on every call.
     */
    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
