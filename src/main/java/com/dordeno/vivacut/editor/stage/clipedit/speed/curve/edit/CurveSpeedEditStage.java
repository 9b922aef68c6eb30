/*
 * Runs the board where a clip's speed curve is edited by dragging, adding and removing points. The
 * constructor binds views lazily, builds a CurveSpeedPresenter over this stage, fills the
 * thumbnail timeline and wires listeners. When the board finishes showing, onShowFinished marks
 * the curve active, turns off player clicks and keyframes, and loads the clip's curve, or the
 * template's, into the presenter. Curve view gestures go to the presenter, and engine operations
 * come back through onEditOperate, which records the speed, updates the reset button and redraws
 * the curve or rolls back a rejected change. EventBus close and export events clear the presenter;
 * registration happens on attach and removal in release.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.edit;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.SpecialLanguageUtil;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.stage.clipedit.speed.analytics.SpeedAnalytics;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.event.CurveSpeedCloseEvent;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.event.CurveSpeedExportEvent;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.CurvePreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.CurveRange;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.CurveSpeedMapper;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.NonePreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.widget.CurveSpeedLineView;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.widget.CurveTemplate;
import com.dordeno.vivacut.editor.stage.clipedit.speed.range.ClipSpeedRanges;
import com.dordeno.vivacut.editor.widget.timeline.ThumbTimelineBean;
import com.dordeno.vivacut.editor.widget.timeline.ThumbnailManagerProvider;
import com.dordeno.vivacut.editor.widget.timeline.ThumbnailView;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeCurveSpeedCommand;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.model.VeRange;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Serves both as the visible board and as the CurveEditHost handed to its presenter; host-side
 * data is read from the callback in host on each call.
 */
public final class CurveSpeedEditStage extends BaseStageBoard<CurveEditCallback> implements CurveEditHost {

   /**
    * Each view and the presenter are looked up on first access through these Lazy fields, not in
    * the constructor body.
    */
   private final Lazy mCollapseIv$delegate;
   private final Lazy mController$delegate;
   private final Lazy mCurveEditView$delegate;
   private final Lazy mDoneTv$delegate;
   private final Lazy mEditIv$delegate;
   private final Lazy mOriginTv$delegate;
   private final Lazy mResetTv$delegate;
   private final Lazy mResultTv$delegate;
   private final Lazy mTimelineContainer$delegate;
   /**
    * Loaded in the constructor before setupTimeline runs, which sets it as the thumbnail view's
    * background.
    */
   private final Drawable timelineStrokeDrawable;
   /**
    * Current thumbnail strip; setupTimeline removes any previous one from the container before
    * adding a new one, and release unbinds it.
    */
   private ThumbnailView timelineView;
   /**
    * True from onShowFinished until onHideFinished; only while it is true does refreshCurvePoint
    * move the focus and onEditOperate roll back rejected changes.
    */
   private boolean curveActive;
   /**
    * Last curve speed carried by a ChangeCurveSpeedCommand, previews included; reapplied when a
    * later change fails the speed limit check while the curve is active.
    */
   private ClipCurveSpeed pendingSpeed;

   /**
    * Built once in the constructor; onCurveFocusChanged wraps one of them in a new
    * ClickListenerAdapter on the edit icon whenever focus lands on an inner point or on index -1.
    */
   private final Function1<View, Unit> onDeleteClick;
   private final Function1<View, Unit> onAddClick;

   /**
    * Starts as the template for the none preset; supplies the shown curve name, the default curve
    * when the clip has none, and the curve the reset button compares against.
    */
   private CurveTemplate curveMode = CurveSpeedMapper.mapTemplate((CurvePreset) NonePreset.instance);

   /**
    * Order matters: the delegates, click functions and stroke drawable must all be set before
    * setupTimeline and setupClickListeners run, since both read through these fields.
    */
   public CurveSpeedEditStage(Context context, CurveEditCallback callback) {
      super(context, callback);
      this.mController$delegate = LazyKt.lazy(() -> new CurveSpeedPresenter(this));
      this.mOriginTv$delegate = LazyKt.lazy(() -> (TextView) this.findViewById(R.id.curve_edit_origin_tv));
      this.mResultTv$delegate = LazyKt.lazy(() -> (TextView) this.findViewById(R.id.curve_edit_result_tv));
      this.mCollapseIv$delegate = LazyKt.lazy(() -> (ImageView) this.findViewById(R.id.curve_edit_collapse_iv));
      this.mResetTv$delegate = LazyKt.lazy(() -> (TextView) this.findViewById(R.id.curve_edit_reset_tv));
      this.mDoneTv$delegate = LazyKt.lazy(() -> (TextView) this.findViewById(R.id.curve_edit_done_tv));
      this.mEditIv$delegate = LazyKt.lazy(() -> (ImageView) this.findViewById(R.id.curve_edit_edit_iv));
      this.mTimelineContainer$delegate = LazyKt.lazy(() -> (RelativeLayout) this.findViewById(R.id.curve_edit_timeline_container));
      this.mCurveEditView$delegate = LazyKt.lazy(() -> {
         CurveSpeedLineView view = (CurveSpeedLineView) this.findViewById(R.id.curve_edit_content_csl);
         // Time and speed ranges are set the first time the view is fetched, so they are in place
         // before setupTimeline gives it its first points.
         view.setRanges(CurveRange.instance.getTimeRange(), CurveRange.instance.getSpeedRange());
         return view;
      });
      this.onDeleteClick = view -> handleDeleteClick(this, context, view);
      this.onAddClick = view -> handleAddClick(this, context, view);
      this.timelineStrokeDrawable = ContextCompat.getDrawable(context, R.drawable.editor_bg_timeline_stroke);
      this.setupTimeline();
      this.setupClickListeners();
   }

   public final boolean isCurveActive() {
      return this.curveActive;
   }

   /**
    * Moves the curve view's focus to the presenter's relative progress for the given index; does
    * nothing unless the board has finished showing.
    */
   public final void refreshCurvePoint(int index) {
      if (this.curveActive) {
         this.getMCurveEditView().setFocusValue(this.getMController().toRelativeProgress(index));
      }
   }

   public final void onEditOperate(EditOperation operate) {
      Intrinsics.checkNotNullParameter(operate, "operate");
      // Duration labels are refreshed for every operation, not only for curve speed changes.
      this.updateTime();
      if (operate instanceof ChangeCurveSpeedCommand) {
         // While editing, a rejected change falls back to the last applied curve
         if (!ClipSpeedRanges.checkSpeedLimit(this.getClipApi(), this.getClipIndex()) && this.curveActive) {
            ClipCurveSpeed lastSpeed = this.pendingSpeed;
            if (lastSpeed != null) {
               this.getMController().applyCurveSpeed(lastSpeed);
            }
            return;
         }

         // Reached when the speed limit check passes or the board is inactive; a null curve speed
         // leaves everything unchanged.
         ChangeCurveSpeedCommand command = (ChangeCurveSpeedCommand) operate;
         ClipCurveSpeed speed = command.getCurveSpeed();
         if (speed != null) {
            this.pendingSpeed = speed;
            this.updateResetButton(speed);
            // Preview commands stop here, so the reset button follows every change but the drawn
            // points are replaced only by non-preview commands.
            if (command.isPreview()) {
               return;
            }

            this.getMCurveEditView().setCurveDate(CurveSpeedMapper.mapCoordPoints(speed));
         }
      }
   }

   /**
    * Only stores the template; its name reaches the curve view on the next showCurveEdit.
    */
   public final void setCurveMode(CurveTemplate template) {
      Intrinsics.checkNotNullParameter(template, "template");
      this.curveMode = template;
   }

   /**
    * Refreshes the curve name and has the presenter apply the curve from progress 0 with the flag
    * true before the base board is shown.
    */
   public final void showCurveEdit() {
      this.getMCurveEditView().setCurveName(this.getContext().getText(this.curveMode.getName()).toString());
      this.getMController().applyCurve(0.0F, true);
      super.show();
   }

   /**
    * Presenter state is cleared before hiding; the animate flag is passed straight to the base
    * board's hide.
    */
   public final void closeCurveEdit(boolean animate) {
      this.getMController().clear();
      super.hide(animate);
   }

   @Override
   protected void onHideFinished() {
      // After hiding, rejected changes are no longer rolled back and cursor refreshes are ignored.
      // Player clicks are left to the curve panel, which re-enables them in hideBoard.
      this.curveActive = false;
      super.onHideFinished();
   }

   /**
    * Tears down in order: thumbnail binding, presenter, EventBus subscription, then an animated
    * hide; it pairs with the registration in onAttachedToWindow.
    */
   public final void release() {
      ThumbnailView thumbnailView = this.timelineView;
      if (thumbnailView != null) {
         thumbnailView.unbind();
      }

      this.getMController().release();
      EventBus.getDefault().unregister(this);
      this.hide(true);
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      EventBus.getDefault().register(this);
   }

   @Override
   protected void onShowFinished() {
      // Player clicks are disabled here as in the curve panel, whose hideBoard re-enables them.
      // Keyframe editing is switched off while curves are edited.
      this.curveActive = true;
      this.host.setPlayerClickEnable(false);
      // The board service may be null, so each call checks it: the current board is exited first,
      // then keyframe editing is turned off.
      BoardService boardService = getBoardService();
      if (boardService != null) {
         boardService.onBoardExit();
      }
      boardService = getBoardService();
      if (boardService != null) {
         boardService.setKeyFrameEnabled(false);
      }
      // The clip's cached curve wins; with no cached clip or no curve on it, the template's
      // default curve is handed to the presenter instead.
      CurveSpeedPresenter mController = this.getMController();
      ClipModel clipModel = this.getMController().getClipCache();
      ClipCurveSpeed speed;
      if (clipModel == null || (speed = clipModel.getCurveSpeed()) == null) {
         speed = this.curveMode.toClipCurveSpeed();
      }
      mController.setCurveSpeed(speed);
   }

   /**
    * Close and export events both drop presenter state without hiding the board; they arrive only
    * between registration on attach and removal in release.
    */
   @Subscribe
   public final void handleCloseEvent(CurveSpeedCloseEvent closeEvent) {
      Intrinsics.checkNotNullParameter(closeEvent, "closeEvent");
      this.getMController().clear();
   }

   @Subscribe
   public final void handleExportEvent(CurveSpeedExportEvent exportEvent) {
      Intrinsics.checkNotNullParameter(exportEvent, "exportEvent");
      this.getMController().clear();
   }

   @Override
   public int getLayoutId() {
      return R.layout.editor_speed_curve_edit_layout;
   }

   /**
    * Empty because views are bound lazily and set up from the constructor.
    */
   @Override
   public void initView() {
   }

   /**
    * These getters forward to the host callback on every call rather than caching its results.
    */
   @Override
   public ClipEditCallback getClipApi() {
      return this.host.getClipApi();
   }

   @Override
   public EngineService getEngineService() {
      return this.host.getEngineService();
   }

   public BoardService getBoardService() {
      return this.host.getBoardService();
   }

   @Override
   public PlayerService getPlayerService() {
      return this.host.getPlayerService();
   }

   @Override
   public int getClipIndex() {
      return this.host.getClipIndex();
   }

   /**
    * Returns the curve view's current points, so callers see edits as they are made.
    */
   @Override
   public List<PointF> getCoordPointList() {
      return this.getMCurveEditView().getCoordPoints();
   }

   @Override
   public CurveTemplate getEditCurveMode() {
      return this.curveMode;
   }

   private final RelativeLayout getMTimelineContainer() {
      return (RelativeLayout)this.mTimelineContainer$delegate.getValue();
   }

   private final CurveSpeedPresenter getMController() {
      return (CurveSpeedPresenter)this.mController$delegate.getValue();
   }

   private final TextView getMResultTv() {
      return (TextView)this.mResultTv$delegate.getValue();
   }

   private final TextView getMOriginTv() {
      return (TextView)this.mOriginTv$delegate.getValue();
   }

   private final ImageView getMCollapseIv() {
      return (ImageView)this.mCollapseIv$delegate.getValue();
   }

   private final TextView getMResetTv() {
      return (TextView)this.mResetTv$delegate.getValue();
   }

   private final TextView getMDoneTv() {
      return (TextView)this.mDoneTv$delegate.getValue();
   }

   private final ImageView getMEditIv() {
      return (ImageView)this.mEditIv$delegate.getValue();
   }

   private final CurveSpeedLineView getMCurveEditView() {
      return (CurveSpeedLineView)this.mCurveEditView$delegate.getValue();
   }

   private final void setupTimeline() {
      // Touches on the timeline area are handled by the curve view
      this.getMTimelineContainer().setOnTouchListener((View.OnTouchListener) (view, event) -> onTimelineTouch(this, view, event));
      // Runs first because it stores the speed range as the presenter's trim range, which the
      // timeline bean below reads for its total time.
      this.updateTime();
      this.getMCurveEditView().setCurveName(this.getContext().getText(this.curveMode.getName()).toString());
      CurveSpeedLineView curveEditView = this.getMCurveEditView();
      ClipModel clipModel = this.getMController().getClipCache();
      ClipCurveSpeed clipSpeed;
      List<PointF> points;
      // Prefer the clip's own curve, else the template's default curve
      if (clipModel == null || (clipSpeed = clipModel.getCurveSpeed()) == null
            || (points = CurveSpeedMapper.mapCoordPoints(clipSpeed)) == null) {
         // Also taken when mapping the clip's own curve yields null.
         points = CurveSpeedMapper.mapCoordPoints(this.curveMode.toClipCurveSpeed());
      }
      curveEditView.setCurveDate(points);

      // On a repeat call the old thumbnail view is removed so only one strip sits in the
      // container.
      if (this.timelineView != null) {
         this.getMTimelineContainer().removeView((View)this.timelineView);
      }

      ThumbTimelineBean timelineBean = new ThumbTimelineBean();
      ClipModel keyClip = this.getMController().getClipCache();
      // Without a cached clip the key and file path stay null, and without a trim range the total
      // time is -1.
      timelineBean.engineId = keyClip != null ? keyClip.getClipKey() : null;
      VeRange trimRange = this.getMController().getTrimRange();
      timelineBean.totalTime = trimRange != null ? trimRange.getmTimeLength() : -1L;
      ClipModel fileClip = this.getMController().getClipCache();
      timelineBean.filePath = fileClip != null ? fileClip.getClipFilePath() : null;
      Context context = this.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "context");

      // The presenter doubles as the thumbnail manager provider for this view.
      ThumbnailView thumbnailView = new ThumbnailView(context, timelineBean, (ThumbnailManagerProvider)this.getMController());
      thumbnailView.setBackground(this.timelineStrokeDrawable);
      this.timelineView = thumbnailView;
      // -1 is MATCH_PARENT, so the strip fills the container in both directions.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                  -1,
                  -1
      );
      this.getMTimelineContainer().addView((View)this.timelineView, (ViewGroup.LayoutParams)layoutParams);
   }

   /**
    * Fills the two duration labels: the origin label from the clip's speed range, which is also
    * pushed to the presenter, and the result label from the trim range. A missing clip API or
    * speed range leaves the origin text as it was, while the result text is set to null.
    */
   private final void updateTime() {
      ClipEditCallback clipApi = this.getClipApi();
      if (clipApi != null) {
         VeRange speedRange = ClipSpeedRanges.getSpeedRange(clipApi, this.getEngineService(), this.getClipIndex());
         if (speedRange != null) {
            this.getMController().setTrimRange(speedRange);
            TextView originTv = this.getMOriginTv();
            Intrinsics.checkNotNullExpressionValue(originTv, "mOriginTv");
            int timeLength = speedRange.getmTimeLength();
            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            originTv.setText((CharSequence)ClipSpeedRanges.getDurationText(timeLength, context));
         }
      }

      TextView resultTv = this.getMResultTv();
      Intrinsics.checkNotNullExpressionValue(resultTv, "mResultTv");
      String resultText;
      // Breaking out of the block skips the null assignment, so resultText is null only when the
      // API or the trim range is missing.
      label35: {
         clipApi = this.getClipApi();
         if (clipApi != null) {
            VeRange resultRange = ClipSpeedRanges.getTrimRange(clipApi, this.getClipIndex());
            if (resultRange != null) {
               resultText = ClipSpeedRanges.formatDuration(resultRange.getmTimeLength());
               break label35;
            }
         }

         resultText = null;
      }

      resultTv.setText((CharSequence)resultText);
   }

   /**
    * Fetching each view through its lazy getter here binds it during construction.
    */
   private final void setupClickListeners() {
      this.getMCollapseIv().setOnClickListener((View.OnClickListener) view -> onCollapseClick(this, view));
      this.getMResetTv().setOnClickListener((View.OnClickListener) view -> onResetClick(this, view));
      this.getMDoneTv().setOnClickListener((View.OnClickListener) view -> onDoneClick(this, view));
      // The curve view reports whether an end point is being dragged, the relative progress and
      // the focused index; a finished move reports its start progress.
      this.getMCurveEditView().setFocusChangeListener((Function3<Boolean, Float, Integer, Unit>) (isDraggingFirstOrLast, relativeProgress, index) ->
            onCurveFocusChanged(this, isDraggingFirstOrLast, relativeProgress, index));
      this.getMCurveEditView().setFinishMoveListener((Function1<Float, Unit>) startProgress -> onCurveMoveFinished(this, startProgress));
   }

   /**
    * Disabled and unselected when the speed equals the template's default curve, enabled and
    * selected otherwise; a drag that moves the curve off the template therefore enables reset.
    */
   private final void updateResetButton(ClipCurveSpeed speed) {
      if (Intrinsics.areEqual(speed, this.curveMode.toClipCurveSpeed())) {
         TextView resetTv = this.getMResetTv();
         Intrinsics.checkNotNullExpressionValue(resetTv, "mResetTv");
         resetTv.setEnabled(false);
         resetTv.setSelected(false);
      } else {
         TextView resetTv = this.getMResetTv();
         Intrinsics.checkNotNullExpressionValue(resetTv, "mResetTv");
         resetTv.setEnabled(true);
         resetTv.setSelected(true);
      }

   }

   /**
    * Forwards timeline touches to the curve view; its return value tells the container whether the
    * event was consumed.
    */
   private static final boolean onTimelineTouch(CurveSpeedEditStage stage, View view, MotionEvent event) {
      return stage.getMCurveEditView().onTouchEvent(event);
   }

   /**
    * Logs a cancel with the template's localized name, then closes without animation, which also
    * clears the presenter.
    */
   private static final void onCollapseClick(CurveSpeedEditStage stage, View view) {
      SpeedAnalytics analytics = SpeedAnalytics.INSTANCE;
      String name = SpecialLanguageUtil.getString(stage.getContext(), stage.curveMode.getName());
      analytics.trackCurveEditCancelClick(name);
      stage.closeCurveEdit(false);
   }

   /**
    * Logs the reset with the template's name, then calls the presenter's reset.
    */
   private static final void onResetClick(CurveSpeedEditStage stage, View view) {
      SpeedAnalytics analytics = SpeedAnalytics.INSTANCE;
      String name = SpecialLanguageUtil.getString(stage.getContext(), stage.curveMode.getName());
      analytics.trackCurveEditResetClick(name);
      stage.getMController().reset();
   }

   /**
    * Logs the point count and whether the points still equal the template's, e.g. three untouched
    * template points log 3 and true. The presenter then seeks to 0 and the board hides without
    * animation; unlike closeCurveEdit, presenter state is not cleared.
    */
   private static final void onDoneClick(CurveSpeedEditStage stage, View view) {
      SpeedAnalytics analytics = SpeedAnalytics.INSTANCE;
      String name = SpecialLanguageUtil.getString(stage.getContext(), stage.curveMode.getName());
      analytics.trackCurveEditDone(name, stage.getCoordPointList().size(), Intrinsics.areEqual(stage.curveMode.getPoints(), stage.getCoordPointList()));
      stage.getMController().seekTo(0.0F, false);
      stage.hide(false);
   }

   private static final Unit onCurveFocusChanged(CurveSpeedEditStage stage, boolean isDraggingFirstOrLast, float relativeProgress, int index) {
      // Has the presenter seek to the focused progress unless the first or last point is being
      // dragged.
      if (!isDraggingFirstOrLast) {
         stage.getMController().seek(relativeProgress);
      }

      // The first and last points can be neither added nor deleted
      if (index != 0 && index != stage.getCoordPointList().size() - 1) {
         ImageView editIv = stage.getMEditIv();
         Intrinsics.checkNotNullExpressionValue(editIv, "mEditIv");
         editIv.setVisibility(View.VISIBLE);
         // A point index shows the delete action and -1 shows the add action; e.g. with 4 points,
         // index 1 or 2 offers delete while 0 or 3 hides the icon.
         if (index != -1) {
            editIv.setImageResource(R.drawable.clip_speed_curve_edit_delete_ripple);
            // A new adapter replaces whatever listener the icon held, so the click action matches
            // the icon just set.
            Function1<View, Unit> deleteAction = stage.onDeleteClick;
            View.OnClickListener deleteListener;
            if (deleteAction != null) {
               deleteListener = (View.OnClickListener)(new ClickListenerAdapter(deleteAction));
            } else {
               deleteListener = null;
            }

            editIv.setOnClickListener(deleteListener);
         } else {
            editIv.setImageResource(R.drawable.clip_speed_curve_edit_add_ripple);
            Function1<View, Unit> addAction = stage.onAddClick;
            View.OnClickListener addListener;
            if (addAction != null) {
               addListener = (View.OnClickListener)(new ClickListenerAdapter(addAction));
            } else {
               addListener = null;
            }

            editIv.setOnClickListener(addListener);
         }
      } else {
         ImageView editIv = stage.getMEditIv();
         Intrinsics.checkNotNullExpressionValue(editIv, "mEditIv");
         editIv.setVisibility(View.GONE);
      }

      return Unit.INSTANCE;
   }

   /**
    * When a drag ends, the presenter applies the custom curve from the drag's start progress.
    */
   private static final Unit onCurveMoveFinished(CurveSpeedEditStage stage, float startProgress) {
      stage.getMController().applyCustomCurve(startProgress, true);
      return Unit.INSTANCE;
   }

   /**
    * Logs the delete, removes the focused point from the view, then has the presenter re-apply the
    * curve with applyCurve's default arguments.
    */
   private static final Unit handleDeleteClick(CurveSpeedEditStage stage, Context context, View view) {
      Intrinsics.checkNotNullParameter(view, "view");
      SpeedAnalytics analytics = SpeedAnalytics.INSTANCE;
      String name = SpecialLanguageUtil.getString(context, stage.curveMode.getName());
      analytics.trackCurvePointDeleteClick(name);
      stage.getMCurveEditView().removePoint();
      CurveSpeedPresenter.applyCurve$default(stage.getMController(), 0.0F, false, 3, (Object)null);
      return Unit.INSTANCE;
   }

   /**
    * Logs the add, inserts a point in the view, then has the presenter re-apply the curve with
    * applyCurve's default arguments.
    */
   private static final Unit handleAddClick(CurveSpeedEditStage stage, Context context, View view) {
      Intrinsics.checkNotNullParameter(view, "view");
      SpeedAnalytics analytics = SpeedAnalytics.INSTANCE;
      String name = SpecialLanguageUtil.getString(context, stage.curveMode.getName());
      analytics.trackCurveAddPointClick(name);
      stage.getMCurveEditView().insertPoint();
      CurveSpeedPresenter.applyCurve$default(stage.getMController(), 0.0F, false, 3, (Object)null);
      return Unit.INSTANCE;
   }
}
