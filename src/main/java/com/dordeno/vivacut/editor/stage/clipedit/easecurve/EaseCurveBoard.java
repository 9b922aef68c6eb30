/*
 * Presents a board where the user picks an ease curve from a four-column grid, loaded from a
 * bundled JSON asset, or edits two control points on a custom panel that slides up over the grid.
 * Each choice goes to the host through onCurveChanged with control point coordinates and a curve
 * id, where -1 means a custom curve. selectedCurveId is the shared state: a grid tap sets it to
 * the item's id, a custom edit sets it to -1, and hide reports it through setFinalCurveId. The
 * host's initial id decides which grid item starts highlighted and whether the custom view starts
 * from the host's initial Bezier control points or from its defaults.
 */
package com.dordeno.vivacut.editor.stage.clipedit.easecurve;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.google.gson.Gson;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.animation.AnimationCallback;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.stage2.EditorDimens;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.adapter.EaseCurveGroup;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.adapter.EaseCurveItemModel;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.adapter.EaseCurveSelectAdapter;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.vivacut.editor.widget.EaseCurveView;
import com.dordeno.vivacut.editor.widget.GridSpacingItemDecoration;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

import jallarix.utils.QBezierCurve;

public final class EaseCurveBoard extends BaseStageBoard<EaseCurveBoardCallback> {

    public static final Companion Companion = new Companion(null);

    // Views looked up by id, kept for later lookups
    private HashMap<Integer, View> viewCache;

    private EaseCurveSelectAdapter curveAdapter;
    private RecyclerView mRecyclerView;
    private EaseCurveView easeCurveView;

    /**
     * Last grid item tapped; it stays null until the first tap.
     */
    private EaseCurveItemModel selectedModel = null;
    /**
     * Starts at the host's initial id, so hiding the board without any choice reports that same id
     * back.
     */
    private Integer selectedCurveId = host.getInitEaseCurveInfoId();
    /**
     * Set true only when the slide-in animation finishes and false only when the slide-out
     * finishes, so a back press during an animation still sees the old state.
     */
    private boolean customCurveShown = false;

    public EaseCurveBoard(Context context, EaseCurveBoardCallback callBack) {
        super(context, callBack);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_ease_curve_select_board_layout;
    }

    @Override
    public void initView() {
        setupRecyclerView();
        easeCurveView = (EaseCurveView) findViewById(R.id.ecv);
        if (easeCurveView != null) {
            // Each drag of a control point reports the new curve at once and logs which of the two
            // points moved.
            easeCurveView.setOnCtrPointsUpdateCallBack(new EaseCurveView.CtrPointsUpdateListener() {
                @Override
                public void onCtrPointsChanged(boolean isLeft) {
                    sendCtrPointsToCallback();

                    String cur = isLeft ? "left" : "right";
                    trackCustomiseEvent(cur);
                }
            });
        }

        bindButtons();
    }

    private void bindButtons() {
        // Tapping apply sends the confirm before hide runs, and hide then reports selectedCurveId
        // as the final id.
        Button applyBtn = (Button) findCachedView(R.id.curve_bt_complete);
        applyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Confirm is sent first; hide then reports selectedCurveId as the final
                // id.
                host.onCurveConfirmed();
                hide(true);
            }
        });

        // Opens the custom panel; the card is made unclickable once the panel is fully shown, so
        // it cannot start the slide again.
        CardView cvCustom = (CardView) findCachedView(R.id.cv_custom);
        cvCustom.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                animateCustomCurve(true);

                trackCurveChoose("customise");
            }
        });

        // The custom panel's done button sends the current points once more before closing, so the
        // host gets the latest curve even if no drag event came.
        Button curveBtComplete = (Button) findCachedView(R.id.custom_curve_bt_complete);
        curveBtComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                sendCtrPointsToCallback();
                animateCustomCurve(false);
            }
        });
    }

    /**
     * Reads the view's two fixed control points, marks the choice as custom with id -1, passes the
     * points to the host, then clears the grid highlight. The int casts drop the fraction, so for
     * example 37.8 is sent as 37.
     */
    private void sendCtrPointsToCallback() {
        PointF fixedLeftCtrPt = easeCurveView != null ? easeCurveView.getFixedLeftCtrPoint() : null;
        PointF fixedRightCtrPt = easeCurveView != null ? easeCurveView.getFixedRightCtrPoint() : null;
        // -1 is the same custom id that syncCurveToView and animateCustomCurve test for.
        selectedCurveId = -1;

        host.onCurveChanged((int) fixedLeftCtrPt.x, (int) fixedLeftCtrPt.y,
                (int) fixedRightCtrPt.x, (int) fixedRightCtrPt.y,
                selectedCurveId != null ? selectedCurveId.intValue() : 0);

        if (curveAdapter != null) {
            curveAdapter.selectById(-1);
        }
    }

    private void setupRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        Context ctx = getContext();
        // The spacing decoration is given the same span count of 4; its two dp values are
        // converted to pixels for the current screen density.
        GridLayoutManager layoutManager = new GridLayoutManager(ctx, 4);

        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        }

        if (mRecyclerView != null) {
            RecyclerView.ItemDecoration itemDecor = new GridSpacingItemDecoration(4,
                    DensityUtils.dipToPxInt(getContext(), 40),
                    DensityUtils.dipToPxInt(getContext(), 20),
                    true);
            mRecyclerView.addItemDecoration(itemDecor);
        }


        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        curveAdapter = new EaseCurveSelectAdapter(context);

        // Reading and parsing the JSON runs on the IO scheduler, and the list is delivered on the
        // main thread. Any exception thrown here, including the null check below, becomes an error
        // event that ErrorIgnorer drops, which leaves the grid without data.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public final void subscribe(ObservableEmitter emitter) {
                Intrinsics.checkNotNullParameter(emitter, "it");
                Gson gson = new Gson();
                String json = Utils.getJson("jallarix/easecurve/local_ease_curve.json", getContext());
                EaseCurveGroup easeCurves = gson.fromJson(json, EaseCurveGroup.class);
                Intrinsics.checkNotNullExpressionValue(easeCurves, "easeCurves");
                emitter.onNext(easeCurves.getCurves());
            }
        })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Consumer() {
                @Override
                public void accept(Object value) {
                    bindCurves((List<? extends EaseCurveItemModel>) value);
                }

                // Fills the adapter, applies the host's initial selection, attaches the adapter
                // and only then sets the tap listener. Any exception in these steps is swallowed.
                public void bindCurves(List<? extends EaseCurveItemModel> curves) {
                    try {
                        if (curveAdapter != null) {
                            Intrinsics.checkNotNullExpressionValue(curves, "it");
                            curveAdapter.setNewData(curves);
                        }

                        // Called here, after the curves are set, to apply the host's initial id.
                        syncCurveToView();

                        if (mRecyclerView != null) {
                            mRecyclerView.setAdapter(curveAdapter);
                        }
                        if (curveAdapter != null) {
                            curveAdapter.setListener(new EaseCurveSelectAdapter.CurveSelectListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    // position indexes the same list that was given to the
                                    // adapter.
                                    selectedModel = curves.get(position);
                                    if (selectedModel != null) {
                                        int x1 = 0;
                                        int y1 = 0;
                                        int x2 = 0;
                                        int y2 = 0;

                                        // Point 0 gives x1 and y1, and point 1 gives x2 and y2; a
                                        // null point leaves its pair at 0.
                                        List<EaseCurveItemModel.Point> points = selectedModel != null ? selectedModel.getPoints() : null;
                                        EaseCurveItemModel.Point p1 = points != null ? points.get(0) : null;
                                        if (p1 != null) {
                                            x1 = p1.getX();
                                            y1 = p1.getY();
                                        }
                                        points = selectedModel != null ? selectedModel.getPoints() : null;
                                        EaseCurveItemModel.Point p2 = points != null ? points.get(1) : null;
                                        if (p2 != null) {
                                            x2 = p2.getX();
                                            y2 = p2.getY();
                                        }

                                        // A grid tap replaces any earlier -1 with the preset id.
                                        // The logged position is 1-based, so the third cell is
                                        // logged as "3".
                                        selectedCurveId = selectedModel != null ? Integer.valueOf(selectedModel.getId()) : 0;
                                        host.onCurveChanged(x1, y1, x2, y2, selectedCurveId != null ? selectedCurveId.intValue() : 0);

                                        trackCurveChoose(String.valueOf(position + 1));
                                    }
                                }
                            });
                        }
                    } catch (Exception ignored) {
                    }
                }
            }, ErrorIgnorer.ignoreErrorInstance);
    }

    /**
     * Highlights the host's initial id in the grid. If that id is -1, the custom view gets the
     * host's initial Bezier control points c0 and c1, with 0 for any null part; otherwise the view
     * is reset to its default points.
     */
    public final void syncCurveToView() {
        if (curveAdapter != null) {
            curveAdapter.selectById(host.getInitEaseCurveInfoId());
        }

        if (host.getInitEaseCurveInfoId() == -1) {
            QBezierCurve initBezierCurve = host.getInitBezierCurve();
            if (easeCurveView != null) {
                easeCurveView.setCtrPoints((initBezierCurve != null && initBezierCurve.c0 != null) ? initBezierCurve.c0.x : 0,
                        (initBezierCurve != null && initBezierCurve.c0 != null) ? initBezierCurve.c0.y : 0,
                        (initBezierCurve != null && initBezierCurve.c1 != null) ? initBezierCurve.c1.x : 0,
                        (initBezierCurve != null && initBezierCurve.c1 != null) ? initBezierCurve.c1.y : 0);
            }
        } else if (easeCurveView != null) {
            easeCurveView.setDefaultCtrPoints();
        }
    }

    /**
     * which is either the 1-based grid position or "customise".
     */
    private void trackCurveChoose(String which) {
        HashMap map = new HashMap();
        map.put("which", which);
        map.put("type", getTypeStr());
        UserBehaviourHelper.onKVEvent("VE_Animate_Maker_Curve_Choose", map);
    }

    private void trackCustomiseEvent(String adjust) {
        HashMap map = new HashMap();
        map.put("adjust", adjust);
        map.put("type", getTypeStr());
        UserBehaviourHelper.onKVEvent("VE_Animate_Maker_Curve_Customise", map);
    }

    /**
     * Group ids 20, 3 and 8 map to "overlay", "text" and "sticker"; any other id gives an empty
     * string.
     */
    private String getTypeStr() {
        return host.getGroupId() == 20 ? "overlay"
                : (host.getGroupId() == 3 ? "text"
                : (host.getGroupId() == 8 ? "sticker" : ""));
    }

    public final void showBoard() {
        show();
    }

    /**
     * The final id is reported after the base hide, with a null selectedCurveId sent as 0.
     */
    @Override
    public void hide(boolean animation) {
        super.hide(animation);
        host.setFinalCurveId(selectedCurveId != null ? selectedCurveId : 0);
    }

    /**
     * Returns true when the back press only closed the custom panel; otherwise it hides the whole
     * board with animation and returns false.
     */
    public final boolean handleBackPressed() {
        if (customCurveShown) {
            animateCustomCurve(false);
            return true;
        } else {
            hide(true);
            return false;
        }
    }

    /**
     * Showing makes the panel visible and slides it from boardWholeHeight to 0, then disables the
     * card and sets the flag. Hiding slides it back down, then enables the card, sets it GONE and
     * clears the flag.
     */
    private void animateCustomCurve(boolean show) {
        if (show) {
            LinearLayout customCurveRootLayout = (LinearLayout) findCachedView(R.id.custom_curve_root_layout);
            Intrinsics.checkNotNullExpressionValue(customCurveRootLayout, "custom_curve_root_layout");
            customCurveRootLayout.setVisibility(View.VISIBLE);
            ViewAnimations.slideY((LinearLayout) findCachedView(R.id.custom_curve_root_layout), EditorDimens.boardWholeHeight, 0F, new AnimationCallback() {
                @Override
                public final void onFinish() {
                    CardView cvCustom = (CardView) findCachedView(R.id.cv_custom);
                    Intrinsics.checkNotNullExpressionValue(cvCustom, "cv_custom");
                    cvCustom.setClickable(false);

                    customCurveShown = true;
                }
            });

            // When the host's initial id is custom, every opening resets the view to the host's
            // initial points, replacing any edits made during an earlier opening.
            QBezierCurve initBezierCurve = host.getInitBezierCurve();
            if ((host.getInitEaseCurveInfoId() == -1) && easeCurveView != null) {
                easeCurveView.setCtrPoints((initBezierCurve != null && initBezierCurve.c0 != null) ? initBezierCurve.c0.x : 0,
                        (initBezierCurve != null && initBezierCurve.c0 != null) ? initBezierCurve.c0.y : 0,
                        (initBezierCurve != null && initBezierCurve.c1 != null) ? initBezierCurve.c1.x : 0,
                        (initBezierCurve != null && initBezierCurve.c1 != null) ? initBezierCurve.c1.y : 0);
            }
        } else {
            ViewAnimations.slideYAndNotify((LinearLayout) findCachedView(R.id.custom_curve_root_layout), 0F, EditorDimens.boardWholeHeight, new AnimationCallback() {
                @Override
                public final void onFinish() {
                    CardView cvCustom = (CardView) findCachedView(R.id.cv_custom);
                    Intrinsics.checkNotNullExpressionValue(cvCustom, "cv_custom");
                    cvCustom.setClickable(true);

                    LinearLayout customCurveRootLayout = (LinearLayout) findCachedView(R.id.custom_curve_root_layout);
                    Intrinsics.checkNotNullExpressionValue(customCurveRootLayout, "custom_curve_root_layout");
                    customCurveRootLayout.setVisibility(View.GONE);

                    customCurveShown = false;
                }
            });
        }
    }

    /**
     * The map is created on first use. A lookup that finds nothing stores null, and the next call
     * looks the id up again because get returns null for it.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
