/*
 * Builds the color curve panel, with four channel tabs, copy and paste rows, and a ColorSpLineView
 * that edits the curve. Edits in the spline view go straight to the host through onCurveChanged,
 * carrying the view's save flag. The host's current curve is loaded into the view on the first
 * idle pass of the looper after initView. Copy puts the view's curve in the shared
 * ColorCurveClipboard and enables paste. Paste loads that curve back and reports it to the host as
 * saved. A channel tap swaps the checked radio, the highlighted frame and the view's channel, then
 * logs the choice.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.curve;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.curve.ColorSpLineView.CurveChannel;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.curve.ColorSpLineView.CurvePointsListener;

import java.util.ArrayList;
import java.util.HashMap;

import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.utils.QPoint;

public final class ColorCurveSelectBoard extends BaseStageBoard<ColorCurveCallBack> {
    /**
     * Created on first use by findViewCached; maps a view id to the view found for it.
     */
    private HashMap viewCache;
    /**
     * Id of the radio that is checked now. It starts at the RGB radio to match the RGB frame
     * selected in initView, and selectChannel uses it to uncheck the previous radio.
     */
    private int checkedRadioId;
    /**
     * Set in initView; it stays null before then or if the layout lacks it, so each use checks it
     * for null.
     */
    private ColorSpLineView colorSpLineView;

    public ColorCurveSelectBoard(Context context, ColorCurveCallBack callBack) {
        super(context, callBack);
        this.checkedRadioId = R.id.rb_rgb;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_adjust_color_curve_select_board_layout;
    }

    @Override
    public void initView() {
        this.colorSpLineView = (ColorSpLineView) findViewById(R.id.color_sp);
        FrameLayout frameLayout = (FrameLayout) findViewCached(R.id.fl_rgb);
        frameLayout.setSelected(true);
        ColorSpLineView colorSpLineView = this.colorSpLineView;
        if (colorSpLineView != null) {
            colorSpLineView.setOnCtrPointsUpdateCallBack(new CurvePointsListener() {
                @Override
                public void onPointsChanged(ArrayList<QPoint> arrayList, CurveChannel curveChannel, boolean z) {
                    // The points and channel passed in are ignored. The view's whole curve data is
                    // sent instead, with the third argument forwarded as the save flag, and null
                    // is sent if the view is gone.
                    ColorCurveCallBack access$getCallBack$p = ColorCurveSelectBoard.this.host;
                    ColorSpLineView access$getColorSpLineView$p = ColorCurveSelectBoard.this.colorSpLineView;
                    access$getCallBack$p.onCurveChanged(access$getColorSpLineView$p != null ? access$getColorSpLineView$p.getColorCurveDate() : null, z);
                }
            });
        }
        // Load the current curve once the view has been laid out
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public final boolean queueIdle() {
                ColorSpLineView access$getColorSpLineView$p = ColorCurveSelectBoard.this.colorSpLineView;
                if (access$getColorSpLineView$p != null) {
                    access$getColorSpLineView$p.setColorCurveDate(ColorCurveSelectBoard.this.host.getCurColorCurveData());
                }
                // Returning false removes this handler after it runs, so the host curve is loaded
                // only once.
                return false;
            }
        });
        bindClickListeners();
        // This must come after bindClickListeners, because setOnClickListener makes a view
        // clickable again and would undo an earlier disable. With an empty clipboard, the paste
        // row is made unclickable, loses its ripple and is dimmed to half alpha until copyCurve
        // restores it.
        if (ColorCurveClipboard.companion.getInstance().getCurveData() == null) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewCached(R.id.rc_paste);
            relativeLayout.setClickable(false);
            // View.setForeground exists only from API 23, so older versions skip the ripple
            // change.
            if (Build.VERSION.SDK_INT >= 23) {
                relativeLayout.setForeground(null);
            }
            ImageView imageView = (ImageView) findViewCached(R.id.iv_paste);
            imageView.setAlpha(0.5f);
        }
    }

    /**
     * Each channel frame calls selectChannel with its matching radio id.
     */
    private final void bindClickListeners() {
        ((FrameLayout) findViewCached(R.id.fl_rgb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ColorCurveSelectBoard.this.selectChannel(R.id.rb_rgb);
            }
        });
        ((FrameLayout) findViewCached(R.id.fl_red)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ColorCurveSelectBoard.this.selectChannel(R.id.rb_red);
            }
        });
        ((FrameLayout) findViewCached(R.id.fl_green)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ColorCurveSelectBoard.this.selectChannel(R.id.rb_green);
            }
        });
        ((FrameLayout) findViewCached(R.id.fl_blue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ColorCurveSelectBoard.this.selectChannel(R.id.rb_blue);
            }
        });
        ((RelativeLayout) findViewCached(R.id.rc_copy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ColorCurveSelectBoard.this.copyCurve();
            }
        });
        ((RelativeLayout) findViewCached(R.id.rc_paste)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ColorCurveSelectBoard.this.pasteCurve();
            }
        });
    }

    /**
     * Does nothing while the spline view is null.
     */
    public final void setCurveData(QKeyFrameColorCurveData data) {
        ColorSpLineView colorSpLineView = this.colorSpLineView;
        if (colorSpLineView != null) {
            colorSpLineView.setColorCurveDate(data);
        }
    }

    /**
     * Loads the clipboard curve into the view only when one exists. The host report with saved set
     * to true, the paste log and the paste toast run in every case.
     */
    private final void pasteCurve() {
        if (ColorCurveClipboard.companion.getInstance().getCurveData() != null) {
            ColorSpLineView colorSpLineView = this.colorSpLineView;
            if (colorSpLineView != null) {
                colorSpLineView.setColorCurveDate(ColorCurveClipboard.companion.getInstance().getCurveData());
            }
        }
        ColorCurveCallBack colorCurveCallBack = this.host;
        ColorSpLineView colorSpLineView = this.colorSpLineView;
        colorCurveCallBack.onCurveChanged(colorSpLineView != null ? colorSpLineView.getColorCurveDate() : null, true);
        CurveAnalytics.tracker.trackCopyPaste("paste");
        ToastUtils.showBottomToast(getContext(), getResources().getString(R.string.ve_editor_paste));
    }

    /**
     * Stores the view's current curve, or null when there is no view, as the shared clipboard
     * entry. It then gives the paste row back its click, ripple and full alpha, reversing what
     * initView did for an empty clipboard.
     */
    private final void copyCurve() {
        ColorCurveClipboard.companion.getInstance().setCurveData(this.colorSpLineView != null ? this.colorSpLineView.getColorCurveDate() : null);
        RelativeLayout relativeLayout = (RelativeLayout) findViewCached(R.id.rc_paste);
        relativeLayout.setClickable(true);
        if (Build.VERSION.SDK_INT >= 23) {
            relativeLayout.setForeground(getResources().getDrawable(R.drawable.common_simple_ripple));
        }
        ImageView imageView = (ImageView) findViewCached(R.id.iv_paste);
        imageView.setAlpha(1.0f);
        CurveAnalytics.tracker.trackCopyPaste("copy");
        ToastUtils.showBottomToast(getContext(), getResources().getString(R.string.ve_editor_copy));
    }

    /**
     * Tapping the channel that is already checked does nothing. Going from RGB to red, for
     * example, unchecks rb_rgb, checks rb_red, clears all four frames, selects fl_red, switches
     * the view to CurveChannel.RED and logs "R".
     */
    private final void selectChannel(int id) {
        if (this.checkedRadioId != id) {
            // These lookups skip the cache and are cast, so each id must name a RadioButton in the
            // layout.
            View oldRadio = findViewById(this.checkedRadioId);
            ((RadioButton) oldRadio).setChecked(false);
            View newRadio = findViewById(id);
            ((RadioButton) newRadio).setChecked(true);
            this.checkedRadioId = id;
            // Clearing every frame first leaves only the one the branch below selects highlighted.
            clearRadioSelection();
            if (id == R.id.rb_rgb) {
                ColorSpLineView colorSpLineView = this.colorSpLineView;
                if (colorSpLineView != null) {
                    colorSpLineView.setChannel(CurveChannel.RGB, true);
                }
                FrameLayout frameLayout = (FrameLayout) findViewCached(R.id.fl_rgb);
                frameLayout.setSelected(true);
                CurveAnalytics.tracker.trackChannel("RGB");
            } else if (id == R.id.rb_red) {
                ColorSpLineView colorSpLineView = this.colorSpLineView;
                if (colorSpLineView != null) {
                    colorSpLineView.setChannel(CurveChannel.RED, true);
                }
                FrameLayout frameLayout = (FrameLayout) findViewCached(R.id.fl_red);
                frameLayout.setSelected(true);
                CurveAnalytics.tracker.trackChannel("R");
            } else if (id == R.id.rb_green) {
                ColorSpLineView colorSpLineView = this.colorSpLineView;
                if (colorSpLineView != null) {
                    colorSpLineView.setChannel(CurveChannel.GREEN, true);
                }
                FrameLayout frameLayout = (FrameLayout) findViewCached(R.id.fl_green);
                frameLayout.setSelected(true);
                CurveAnalytics.tracker.trackChannel("G");
            } else if (id == R.id.rb_blue) {
                ColorSpLineView colorSpLineView = this.colorSpLineView;
                if (colorSpLineView != null) {
                    colorSpLineView.setChannel(CurveChannel.BLUE, true);
                }
                FrameLayout frameLayout = (FrameLayout) findViewCached(R.id.fl_blue);
                frameLayout.setSelected(true);
                CurveAnalytics.tracker.trackChannel("B");
            }
        }
    }

    private final void clearRadioSelection() {
        FrameLayout frameLayout = (FrameLayout) findViewCached(R.id.fl_rgb);
        frameLayout.setSelected(false);
        frameLayout = (FrameLayout) findViewCached(R.id.fl_red);
        frameLayout.setSelected(false);
        frameLayout = (FrameLayout) findViewCached(R.id.fl_green);
        frameLayout.setSelected(false);
        frameLayout = (FrameLayout) findViewCached(R.id.fl_blue);
        frameLayout.setSelected(false);
    }

    public final void applyRootLayout() {
        ViewAnimations.fadeIn((ConstraintLayout) findViewCached(R.id.csl_root));
    }

    /**
     * Finds a view once and reuses it after that. A null result is stored too, but a null entry
     * reads the same as a missing one, so that id is searched again on every call.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }
}
