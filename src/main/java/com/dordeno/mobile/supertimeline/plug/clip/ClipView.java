/*
 * Draws one timeline clip as a strip of thumbnails, with optional selection chrome, a slanted
 * left-transition edge, status icons and labels, and turns touches on it into ClipListener
 * callbacks. updateHopeSize derives the width from the bean length and timeScale, rebuilds the
 * transition paths, and rebuilds the list of screen-wide segments that dispatchDraw walks.
 * setSelectAnimF and setSortAnimF store two progress values that gate most drawing branches, and
 * the sort value also reshapes the width. Thumbnails come from a shared ThumbnailManager this view
 * registers with. A child KeyFrameView sits between the handles and follows scale and zoom. A
 * Handler-posted runnable marks long presses, and later touch events read that mark.
 */
package com.dordeno.mobile.supertimeline.plug.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.listener.ClipDragListener;
import com.dordeno.mobile.supertimeline.plug.BasePlugGroup;
import com.dordeno.mobile.supertimeline.plug.SelectAnimListener;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.thumbnail.model.BitMapPoolMode;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.util.TimeFormatter;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

import java.util.LinkedList;
import java.util.List;

// 用于展示与编辑单段主视频/素材片段的核心 UI 组件，承担了从资源展示到用户操作的交互
public class ClipView extends BasePlugGroup implements SelectAnimListener, ThumbnailManager.ThumbnailItem {
    public static final String TAG = "d";

    // 用于延迟执行长按检测
    private final Handler handler;

    // 缩略图数据
    private ThumbnailManager thumbnailProvider;

    private ClipMode clipMode;

    /**
     * Data being drawn. setBean swaps it alone, while updateBean also rebuilds the
     * TimeLineBeanData and re-registers with the thumbnail manager.
     */
    private ClipBean bean;
    /**
     * Receives touch callbacks. It is null until setListener is called.
     */
    private ClipListener listener;
    // 画笔
    private Paint paint;
    private Paint hoverPaint;
    private Paint progressPaint;
    private Paint selectPaint;
    private Paint textPaint;
    private Paint labelBgPaint;
    private Paint iconBgPaint;
    private Paint bottomBandPaint;
    private Paint speedTextPaint;
    private Paint hoverOutlinePaint;
    private Paint placeholderPaint;
    private Paint tickPaint;
    /**
     * Scratch path rebuilt for each segment in dispatchDraw as clipRect plus progressClipPath,
     * used to clip thumbnails along the left transition.
     */
    private Path clipPath;
    /**
     * Strip built by buildProgressPath that extends the thumbnail clip leftward from clipRect to
     * just before the transition midpoint.
     */
    private Path progressClipPath;
    /**
     * Polygon of the left handle plus the transition triangle. Taps and long presses inside it go
     * to the left-area callbacks, and all others go to the right-area callbacks.
     */
    private Path clipOutline;
    /**
     * Scratch path reused by drawHoverOutline.
     */
    private Path hoverPath;
    // 状态图标与角标位图
    private Bitmap cornerBitmap;
    private Bitmap muteBitmap;
    private Bitmap revertBitmap;
    private Bitmap curveSpeedBitmap;
    // 边缘与拖动把手的绘制区域
    private RectF leftEdgeRect;
    private RectF leftDotsRect;
    private RectF rightDotsRect;
    // UI布局参数
    private RectF clipRect;
    /**
     * Thumbnail area between the handles without the transition cut. Segments that skip the
     * slanted clip use it.
     */
    private RectF contentRect;
    /**
     * Selection background between the leftPadding insets. Its bottom is reused by the bottom band
     * drawn in edit state.
     */
    private RectF bodyRect;
    private int leftPadding;
    private int borderWidth;
    private int handleWidth;
    /**
     * Distance from each view edge to where clip content starts: 19 dp plus leftPadding, so 38 dp.
     * Widths add twice this value.
     */
    private int handleOffset;
    private int cornerRadius;
    private int verticalPadding;
    private int tickWidth;
    private int tickSpacing;
    private int tickHeight;
    private int labelHeight;
    private int labelInset;
    private int labelBottomMargin;
    private int iconGap;
    private int textPadding;
    private float strokeWidth;
    /**
     * Fixed view height, also passed to the KeyFrameView.
     */
    private float clipHeight;
    /**
     * Side of each thumbnail cell. One cell covers thumbnailWidth * timeScale of time, and the
     * sort width is one cell plus the handles.
     */
    private float thumbnailWidth;
    private float thumbnailTop;
    private float hoverStrokeWidth;

    private float textHeight;
    private float iconPadding;
    /**
     * Zero means not selected. Nonzero values fade in the edit chrome, and drawing code compares
     * against exactly 0.
     */
    private float selectAnimValue;
    /**
     * Zero means normal layout. Nonzero values pull the width toward one cell and hide labels,
     * icons and selection chrome.
     */
    private float sortAnimValue;

    /**
     * Reused for every thumbnail draw so no matrix is allocated per frame.
     */
    private Matrix matrix;
    Matrix iconMatrix;
    // 状态标志
    private boolean hasProgress;
    private boolean drawFilterName;
    private boolean hoverSelected;

    /**
     * Counts delayed redraws requested while thumbnails were missing. It is capped at five and
     * never decreases, so the cap holds for the view's whole life.
     */
    private int thumbnailRetryCount = 0;
    // 触摸变量
    private float touchDownRawX;
    /**
     * X of the last down, truncated. Moves are measured against it to pass the touch slop.
     */
    private int touchDownIntX;
    private int mTouchSlop;
    /**
     * Latches once a held press moves past the slop, so later moves keep dragging even back inside
     * it.
     */
    private boolean touchMoved;
    private TimeLineBeanData timeLineBeanData;
    private KeyFrameView keyFrameView;

    /**
     * Segment index under the parent's center. It starts at -9999 as a sentinel so the first
     * non-forced update rebuilds the list.
     */
    private int currentIndex;
    /**
     * Number of parentWidth-wide segments the content spans, set in updateHopeSize.
     */
    private int tickCount;
    /**
     * Up to three segment indices, namely the current one and its neighbours, that dispatchDraw
     * paints.
     */
    private LinkedList<Integer> visibleIndices;

    /**
     * Set when the long-press runnable fires and cleared on each down. ACTION_UP and ACTION_MOVE
     * read it to treat the gesture as a drag.
     */
    private volatile boolean pressed = false;

    /**
     * Sets the dp sizes before init reads strokeWidth and hoverStrokeWidth, registers with the
     * provider's thumbnail cache, then adds the key-frame child at the current scale. The
     * no-argument Handler binds to the constructing thread's looper.
     */
    public ClipView(Context context, ClipBean bean, ViewResourceProvider provider, int row) {
        // 参数依次表示：上下文环境、片段的数据模型、资源提供者、行号
        super(context, provider, row);
        this.handler = new Handler();
        this.clipMode = ClipMode.Normal;
        this.paint = new Paint();
        this.selectPaint = new Paint();
        this.hoverPaint = new Paint();
        this.progressPaint = new Paint();
        this.clipPath = new Path();
        this.progressClipPath = new Path();
        this.clipOutline = new Path();
        this.hoverPath = new Path();
        this.clipRect = new RectF();
        this.contentRect = new RectF();
        this.leftEdgeRect = new RectF();
        this.leftDotsRect = new RectF();
        this.rightDotsRect = new RectF();
        this.bodyRect = new RectF();
        this.leftPadding = (int) DensityUtils.dpToPx(getContext(), 19.0f);
        this.borderWidth = (int) DensityUtils.dpToPx(getContext(), 1.0f);
        this.handleWidth = (int) DensityUtils.dpToPx(getContext(), 19.0f);
        this.handleOffset = ((int) DensityUtils.dpToPx(getContext(), 19.0f)) + this.leftPadding;
        this.cornerRadius = (int) DensityUtils.dpToPx(getContext(), 4.0f);
        this.verticalPadding = (int) DensityUtils.dpToPx(getContext(), 2.0f);
        this.strokeWidth = DensityUtils.dpToPx(getContext(), 1.0f);
        this.clipHeight = DensityUtils.dpToPx(getContext(), 54.0f);
        this.thumbnailWidth = DensityUtils.dpToPx(getContext(), 52.0f);
        this.thumbnailTop = DensityUtils.dpToPx(getContext(), 1.0f);
        this.hoverStrokeWidth = DensityUtils.dpToPx(getContext(), 2.0f);
        this.hasProgress = false;
        this.drawFilterName = false;
        this.hoverSelected = false;
        this.tickWidth = (int) DensityUtils.dpToPx(getContext(), 2.0f);
        this.tickSpacing = (int) DensityUtils.dpToPx(getContext(), 2.0f);
        this.tickHeight = (int) DensityUtils.dpToPx(getContext(), 10.0f);
        this.tickPaint = new Paint();
        this.labelHeight = (int) DensityUtils.dpToPx(getContext(), 16.0f);
        this.labelInset = (int) DensityUtils.dpToPx(getContext(), 4.0f);
        this.labelBottomMargin = (int) DensityUtils.dpToPx(getContext(), 2.0f);
        this.iconGap = (int) DensityUtils.dpToPx(getContext(), 2.0f);
        this.textPadding = (int) DensityUtils.dpToPx(getContext(), 2.0f);
        this.textPaint = new Paint();
        this.labelBgPaint = new Paint();
        this.iconBgPaint = new Paint();
        this.bottomBandPaint = new Paint();
        this.speedTextPaint = new Paint();
        this.hoverOutlinePaint = new Paint();
        this.placeholderPaint = new Paint();
        this.iconPadding = DensityUtils.dpToPx(getContext(), 2.0f);
        this.matrix = new Matrix();
        this.touchMoved = false;
        this.currentIndex = -9999;
        this.visibleIndices = new LinkedList<>();
        this.iconMatrix = new Matrix();
        this.bean = bean;
        this.thumbnailProvider = provider.getThumbnailCache();
        thumbnailProvider.addItem(this);
        init();
        // The child starts GONE, and nothing in this class changes its visibility.
        keyFrameView = new KeyFrameView(getContext(), bean, provider, clipHeight);
        keyFrameView.setTimeScale(timeScale, timeStep);
        keyFrameView.setVisibility(GONE);
        addView(keyFrameView);
    }

    /**
     * Returns 0 for pictures and trimStart otherwise. dispatchDraw clamps thumbnail request times
     * below the same trimStart.
     */
    @Override
    public long getTotalTime() {
        if (bean.mediaType == ClipBean.MediaType.Pic) {
            return 0;
        } else {
            return bean.trimStart;
        }
    }

    /**
     * Builds the data lazily on first call. When label is non-empty, filePath is rewritten on
     * every call: label for reversed clips, filePath otherwise, so toggling isReversed switches
     * the source without a rebuild.
     */
    @Override
    public TimeLineBeanData getTimeLineBeanData() {
        if (timeLineBeanData == null) {
            createTimeLineBeanData();
        }
        if (!TextUtils.isEmpty(bean.label)) {
            timeLineBeanData.filePath = bean.isReversed ? bean.label : bean.filePath;
        }
        return timeLineBeanData;
    }

    /**
     * Any media type other than Pic or Gif maps to the Video pool mode.
     */
    private void createTimeLineBeanData() {
        BitMapPoolMode mode;
        if (bean.mediaType == ClipBean.MediaType.Pic) {
            mode = BitMapPoolMode.Pic;
        } else if (bean.mediaType == ClipBean.MediaType.Gif) {
            mode = BitMapPoolMode.Gif;
        } else {
            mode = BitMapPoolMode.Video;
        }
        timeLineBeanData = new TimeLineBeanData(bean.filePath, mode, bean.engineId, bean.getBeanType(), null, bean.isEndFilm);
    }

    /**
     * postInvalidate queues a redraw and may be called from a thread other than the UI thread.
     */
    @Override
    public void notifyChanged() {
        postInvalidate();
    }

    @Override
    public boolean isReversed() {
        return bean.isReversed;
    }

    public ClipBean getBean() {
        return bean;
    }

    /**
     * Places the key-frame child between the handles, so its x = 0 is content x = handleOffset.
     * Touch code subtracts handleOffset before querying it for that reason.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        keyFrameView.layout(handleOffset, 0, (int) getHopeWidth() - handleOffset, (int) getHopeHeight());
    }

    public void setTimeLinePopListener(ClipDragListener clipDragListener) {
        keyFrameView.setTimeLinePopListener(clipDragListener);
    }

    public void resetKeyFrames() {
        keyFrameView.refreshState();
    }

    /**
     * Replaces the bean only. The cached TimeLineBeanData and thumbnail registration still
     * describe the old source, so use updateBean when the file changes.
     */
    public void setBean(ClipBean clipBean) {
        this.bean = clipBean;
    }

    /**
     * Rebuilds thumbnail data from the new bean, then removes and re-adds this view in the
     * thumbnail manager.
     */
    public void updateBean(ClipBean clipBean) {
        this.setBean(clipBean);
        createTimeLineBeanData();
        thumbnailProvider.removeItem(this);
        thumbnailProvider.addItem(this);
    }

    // 供外部调用，以便在 ClipView 悬浮时画框
    public void setHoverSelected(boolean hoverSelected) {
        this.hoverSelected = hoverSelected;
        // 触发重绘
        invalidate();
    }

    public boolean isHoverSelected() {
        return this.hoverSelected;
    }

    /**
     * Must run after the constructor sets the sizes and after getTimeline is reachable, because it
     * reads strokeWidth and hoverStrokeWidth and pulls the icons from the shared bitmap cache. It
     * also creates the long-press runnable and reads the touch slop.
     */
    private void init() {
        this.paint.setColor(Color.RED);
        this.selectPaint.setColor(-1594814);
        this.selectPaint.setAntiAlias(true);

        this.hoverPaint.setColor(Color.BLACK);
        this.hoverPaint.setAntiAlias(true);

        this.tickPaint.setColor(-7313883);
        this.tickPaint.setAntiAlias(true);

        this.muteBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_mute);
        this.revertBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_revert);
        this.curveSpeedBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_curve_speed);
        this.cornerBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_clip_corner);
        this.progressPaint.setColor(-14671838);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.progressPaint.setStrokeWidth(this.strokeWidth * 2.0f);
        this.textPaint.setColor(14342874);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0f, getContext().getResources().getDisplayMetrics()));

        // textHeight is the ascent-to-descent height. drawDuration uses it as both the label
        // height and the text baseline.
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        this.textHeight = fontMetrics.descent - fontMetrics.ascent;
        this.labelBgPaint.setColor(-16777216);
        this.labelBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.iconBgPaint.setColor(1560281088);
        this.iconBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.bottomBandPaint.setColor(1023410176);
        this.bottomBandPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.longPressRunnable = new LongPressRunnable();

        this.speedTextPaint.setColor(-1191182337);
        this.speedTextPaint.setAntiAlias(true);
        this.speedTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, getContext().getResources().getDisplayMetrics()));
        this.speedTextPaint.setShadowLayer(DensityUtils.dpToPx(getContext(), 1.0f), 0.0f, 0.0f, 2046820352);
        // This second setColor on labelBgPaint replaces the one set a few lines above.
        this.labelBgPaint.setColor(2046820352);
        this.labelBgPaint.setAntiAlias(true);
        this.labelBgPaint.setStyle(Paint.Style.FILL);

        // 设置画笔（悬浮效果）
        this.hoverOutlinePaint.setStyle(Paint.Style.STROKE);
        this.hoverOutlinePaint.setAntiAlias(true);
        this.hoverOutlinePaint.setStrokeWidth(hoverStrokeWidth);
        this.hoverOutlinePaint.setColor(Color.WHITE);

        this.mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public KeyFrameView getClipKeyFrameView() {
        return keyFrameView;
    }

    /**
     * Keeps the key-frame child on the same time scale as this view.
     */
    @Override
    public void setTimeScale(float timeScale, long step) {
        super.setTimeScale(timeScale, step);
        keyFrameView.setTimeScale(timeScale, step);
        this.invalidate();
    }

    /**
     * Linear blend between the two widths: 0 gives the normal width and 1 the sort width. For
     * example, normal 500, sort 166 and progress 0.5 give 0.5*(166-500)+500 = 333.
     */
    @Override
    protected float calcHopeWidth() {
        float width = getNormalWidth();
        float sortWidth = getSortWidth();
        float f = this.sortAnimValue;
        if (f != 0.0f) {
            // 排序动画中按进度在正常宽度与排序宽度之间插值
            return f * (-width + sortWidth) + width;
        } else {
            return width;
        }
    }

    @Override
    protected float calcHopeHeight() {
        return clipHeight;
    }

    /**
     * Recomputes derived geometry. tickCount is the content width over parentWidth, rounded up, so
     * 2500 px over 1080 gives 3. The left transition progress p is divided by timeScale to get
     * pixels. That value places the slanted edge and clipRect's left side. The method ends by
     * forcing visibleIndices to rebuild.
     */
    @Override
    public void updateHopeSize() {
        super.updateHopeSize();
        tickCount = (int) Math.ceil((hopeWidth - handleOffset * 2) / parentWidth);
        long progress = (this.bean.leftTransition == null) ? 0L : this.bean.leftTransition.progress;
        this.hasProgress = (progress > 0L);
        this.buildProgressPath(this.handleOffset + progress / this.timeScale);
        // Outline points: (0,h), (ho,h), (ho+p,0), (ho,0), (0,0). That is the handle rectangle
        // plus a triangle whose slant runs up to the transition end. With p = 0 it collapses to
        // the handle rectangle.
        this.clipOutline.reset();
        this.clipOutline.moveTo(0.0f, this.clipHeight);
        this.clipOutline.lineTo((float) this.handleOffset, this.clipHeight);
        this.clipOutline.lineTo((float) this.handleOffset + progress / this.timeScale, 0.0f);
        this.clipOutline.lineTo((float) this.handleOffset, 0.0f);
        this.clipOutline.lineTo(0.0f, 0.0f);
        this.clipOutline.close();
        this.clipRect.left = this.handleOffset + progress / this.timeScale;
        this.clipRect.top = 0.0f;
        this.clipRect.right = this.getHopeWidth() - this.strokeWidth - (float) this.handleOffset;
        this.clipRect.bottom = this.clipHeight;
        this.contentRect.left = this.handleOffset + this.strokeWidth;
        this.contentRect.top = 0.0f;
        this.contentRect.right = this.getHopeWidth() - this.strokeWidth - (float) this.handleOffset;
        this.contentRect.bottom = this.clipHeight;
        this.keyFrameView.updateHopeSize();
        this.updateVisibleIndices(true);
    }

    /**
     * Receives handleOffset plus the transition width. Unioned with clipRect in dispatchDraw, it
     * lets thumbnails show from the transition midpoint, less strokeWidth, rather than from the
     * transition's end.
     */
    private void buildProgressPath(float endX) {
        this.progressClipPath.reset();
        // The strip runs from just left of the transition midpoint to endX. For endX = 214, handleOffset
        // 114 and strokeWidth 3, it spans x 161 to 214 over the full height.
        this.progressClipPath.moveTo(this.handleOffset + (endX - this.handleOffset) / 2.0f - this.strokeWidth, this.clipHeight);
        this.progressClipPath.lineTo(this.handleOffset + (endX - this.handleOffset) / 2.0f - this.strokeWidth, 0.0f);
        this.progressClipPath.lineTo(endX, 0.0f);
        this.progressClipPath.lineTo(endX, this.clipHeight);
        this.progressClipPath.close();
    }

    /**
     * Ignores the parent's specs and reports the hope size truncated to int.
     */
    @Override
    protected void onMeasure(int ws, int hs) {
        super.onMeasure(ws, hs);
        setMeasuredDimension((int) hopeWidth, (int) hopeHeight);
    }

    /**
     * Length divided by timeScale plus both handles. For example, length 10000 at timeScale 20
     * with handleOffset 114 gives 500 + 228 = 728.
     */
    public float getNormalWidth() {
        return bean.length / timeScale + handleOffset * 2;
    }

    /**
     * One thumbnail cell plus both handles.
     */
    public float getSortWidth() {
        return thumbnailWidth + handleOffset * 2;
    }

    public float getSortHeight() {
        return clipHeight;
    }

    /**
     * Negated handle offset, because the content's left edge sits handleOffset px right of the
     * view's left.
     */
    public int getXOffset() {
        return -handleOffset;
    }

    /**
     * clipRect shifted by this view's left and top into parent coordinates. A new RectF is
     * allocated on every call.
     */
    public RectF getRealRect() {
        return new RectF(clipRect.left + getLeft(), clipRect.top + getTop(), clipRect.right + getLeft(), clipRect.bottom + getTop());
    }

    /**
     * Negated thumbnail top inset, truncated to int.
     */
    public int getYOffset() {
        return (int) -thumbnailTop;
    }

    public int getThumbnailSize() {
        return (int) thumbnailWidth;
    }

    public void setNeedDrawFilterName(boolean need) {
        drawFilterName = need;
    }

    // 右侧转场重叠时的水平偏移
    public int getCrossXOffset() {
        if (this.bean.rightTransition == null) {
            return 0;
        }
        // Half the right transition width in px, negated and truncated toward zero. For example,
        // progress 1000 at timeScale 10 gives -50.
        return (int) (this.bean.rightTransition.progress / this.timeScale / -2.0f);
    }

    // 滚动时同步关键帧视图并更新可见分段
    @Override
    public void setZoom(float zoomScale, long zoomTimeStep) {
        // The child gets zoomScale plus handleOffset because its origin is handleOffset px to the
        // right. Segments rebuild only if the center segment changed.
        super.setZoom(zoomScale, zoomTimeStep);
        this.keyFrameView.setZoom(zoomScale + this.handleOffset, zoomTimeStep);
        this.updateVisibleIndices(false);
    }

    // 计算当前可见的分段索引（当前分段及其前后相邻的分段）
    private void updateVisibleIndices(boolean needed) {
        // For example, parentWidth 1080, zoomScale -1000 and handleOffset 114 give floor((540 +
        // 1000 - 114) / 1080) = 1, and the list becomes {0,1,2} if tickCount exceeds 2. The
        // current index is added unconditionally. The previous one is added only if non-negative,
        // and the next only if non-negative and below tickCount.
        int i = (int) Math.floor((this.parentWidth / 2.0F - this.zoomScale - handleOffset) / parentWidth);
        if (this.currentIndex != i || needed) {
            this.currentIndex = i;
            this.visibleIndices.clear();
            if (currentIndex - 1 >= 0) {
                this.visibleIndices.add(currentIndex - 1);
            }

            this.visibleIndices.add(this.currentIndex);
            if (this.currentIndex + 1 < this.tickCount && currentIndex + 1 >= 0) {
                this.visibleIndices.add(currentIndex + 1);
            }

            this.invalidate();
        }
    }

    /**
     * Paints in a fixed order: selection background, thumbnails per visible segment with their own
     * clip, handle ticks and bands, status icons, duration, the speed or name label, corner
     * brackets, the hover outline, and last the children so the key-frame view is on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 如果当前是编辑模式，进行渲染
        if (this.selectAnimValue != 0.0F && this.sortAnimValue == 0.0F) {
            // 设置透明度
            this.hoverPaint.setAlpha((int) (255.0F * this.selectAnimValue * 0.2));
            // Left handle backdrop, 3 * cornerRadius wide from leftPadding - borderWidth. The
            // right one below mirrors it from the other edge. Both use 20% of the select alpha,
            // while the body uses the full alpha.
            this.leftEdgeRect.left = (float) (this.leftPadding - this.borderWidth);
            this.leftEdgeRect.top = 0.0F;
            this.leftEdgeRect.right = (float) (this.leftPadding - this.borderWidth + this.cornerRadius * 2 + cornerRadius);
            this.leftEdgeRect.bottom = this.getHopeHeight();
            RectF leftEdgeRect = this.leftEdgeRect;
            int cornerRadius = this.cornerRadius;
            // 绘制左侧的边缘
            canvas.drawRoundRect(leftEdgeRect, cornerRadius, cornerRadius, this.hoverPaint);
            this.leftEdgeRect.left = getHopeWidth() - leftPadding + borderWidth - cornerRadius * 2 - cornerRadius;
            this.leftEdgeRect.top = 0.0F;
            this.leftEdgeRect.right = this.getHopeWidth() - this.leftPadding + this.borderWidth;
            this.leftEdgeRect.bottom = this.getHopeHeight();
            canvas.drawRoundRect(this.leftEdgeRect, this.cornerRadius, this.cornerRadius, this.hoverPaint);
            this.selectPaint.setAlpha((int) (255.0F * this.selectAnimValue));
            this.bodyRect.left = this.leftPadding;
            this.bodyRect.top = 0.0F;
            this.bodyRect.right = this.getHopeWidth() - this.leftPadding;
            this.bodyRect.bottom = this.getHopeHeight();
            canvas.drawRoundRect(this.bodyRect, this.cornerRadius, this.cornerRadius, this.selectPaint);
        }

        /************************************************绘制缩略图 **********************************************/
        // 设置画笔风格
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Time covered by one thumbnail cell.
        float oneTickTime = this.thumbnailWidth * this.timeScale;
        // trimEnd converted to px. Cell k is drawn at k * thumbnailWidth minus this value plus
        // handleOffset, so trimmed-off cells slide out to the left.
        float transitionStartX = bean.trimEnd * 1.0F / this.timeScale;
        // 是否只按内容区域裁剪（不处理左侧转场）
        boolean isNoProgress;
        float progressEndX = 0f;
        // 遍历可见分段绘制缩略图
        for (int index : visibleIndices) {
            float startX = index * parentWidth + handleOffset;
            float endX = startX + parentWidth;
            // Cells that may overlap this segment, widened by one cell on the left and floored at
            // 0. For example, segment 0 with parentWidth 1080, handleOffset 114, thumbnailWidth
            // 156 and no shift gives start max(ceil(-156/156), 0) = 0 and end floor(1080/156) = 6.
            int startFrameIndex = Math.max((int) Math.ceil(((startX + transitionStartX) - (float) handleOffset - this.thumbnailWidth) / this.thumbnailWidth), 0);
            int endFrameIndex = (int) Math.floor(((endX + transitionStartX) - (float) handleOffset) / this.thumbnailWidth);
            // Each segment clips on its own. The restore at the end of the loop body undoes the
            // clip before the next segment.
            canvas.save();
            long currentTime = (long) (startFrameIndex * oneTickTime) - this.bean.trimEnd;
            // 判断起始帧是否落在左侧转场范围内
            isNoProgress = ((this.bean.leftTransition != null && currentTime < this.bean.leftTransition.progress && this.hasProgress) ? false : true);
            // 编辑状态动画，排序动画
            if (isNoProgress == false && this.selectAnimValue == 0.0F && this.sortAnimValue == 0.0F) {
                isNoProgress = false;
            } else {
                isNoProgress = true;
            }
            // 根据边界进行画布裁剪，有左侧转场时按转场斜边裁剪
            if (isNoProgress) {
                canvas.clipRect(this.contentRect);
            } else {
                this.clipPath.reset();
                this.clipPath.addRect(this.clipRect, Path.Direction.CW);
                this.clipPath.addPath(this.progressClipPath);
                canvas.clipPath(this.clipPath);
                // Remembered so the icon row can start near the transition midpoint. It keeps its
                // value for later segments.
                progressEndX = this.clipRect.left;
            }
            // 绘制当前分段内的缩略图
            for (int k = startFrameIndex, n = endFrameIndex; k <= n; k++) {
                // 通过索引计算缩略图的时间位置
                long thumbnailTime = (long) (k * oneTickTime + oneTickTime / 2.0F);
                if (thumbnailTime >= this.bean.trimStart) {
                    thumbnailTime = this.bean.trimStart - 1L;
                }
                // 通过索引计算缩略图的水平位置
                float offset = k * this.thumbnailWidth - transitionStartX + handleOffset;
                // Cells lying wholly beyond either handle are skipped.
                if (offset > getHopeWidth() - this.handleOffset || offset + this.thumbnailWidth < this.handleOffset) {
                    continue;
                }
                // A missing bitmap falls back to the default one and schedules a redraw 300 ms
                // later. At most five such redraws are ever requested.
                Bitmap bitmap = thumbnailProvider.getBitmapWithFallback(this, thumbnailTime, false);
                if (bitmap == null) {
                    bitmap = thumbnailProvider.getDefaultBitmap();
                    if (thumbnailRetryCount < 5) {
                        postInvalidateDelayed(300L);
                        thumbnailRetryCount++;
                    }
                }
                // 绘制位图
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Scales by bitmap height so the cell is thumbnailWidth tall with the bitmap's
                    // aspect kept. Scaling about the translated corner keeps the top-left fixed at
                    // (offset, thumbnailTop).
                    float scale = this.thumbnailWidth / bitmap.getHeight();
                    this.matrix.reset();
                    this.matrix.setTranslate(offset, this.thumbnailTop);
                    this.matrix.postScale(scale, scale, offset, this.thumbnailTop);
                    canvas.drawBitmap(bitmap, this.matrix, this.paint);
                }
            }
            // 有左侧转场时绘制转场分隔线
            if (this.selectAnimValue == 0.0F && this.sortAnimValue == 0.0F && this.bean.leftTransition != null && currentTime <= this.bean.leftTransition.progress && this.bean.leftTransition.progress > 0L) {
                float width = strokeWidth;
                float endPos = this.handleOffset + this.bean.leftTransition.progress / this.timeScale;
                this.progressPaint.setStrokeWidth(width);
                float x = this.handleOffset + (endPos - this.handleOffset) / 2.0F;
                canvas.drawRect(x - width / 2.0F, this.clipHeight, x + width / 2.0F, 0.0F, this.progressPaint);
            }
            canvas.restore();
        }
        /************************************************绘制编辑状态 **********************************************/
        // 如果当前处于编辑状态，并且当前排序动画的进度为0
        if (this.selectAnimValue != 0.0F && this.sortAnimValue == 0.0F) {
            this.drawTicks(canvas);
            this.drawTopBottomBorders(canvas);// 上下边框
            canvas.drawRect(handleOffset + borderWidth, clipRect.top + verticalPadding, this.getHopeWidth() - this.handleOffset - this.borderWidth, this.bodyRect.bottom - this.verticalPadding, this.bottomBandPaint);
        }
        /************************************************绘制文本，状态图标，时长 **********************************************/
        // 图标起始位置：有转场裁剪时从转场中点开始
        float currentWidth = (progressEndX != 0.0f ? Math.max((progressEndX + this.handleOffset) / 2.0f, this.handleOffset) : (float) this.handleOffset) + this.iconGap;
        // 绘制状态图标
        if (this.sortAnimValue == 0.0F && this.selectAnimValue != 0.0F && this.bean.isMute && this.getHopeWidth() - this.handleOffset> this.labelHeight + currentWidth) {
            this.labelBgPaint.setAlpha((int) (255.0F * this.selectAnimValue / 2.0));
            float radius = DensityUtils.dpToPx(getContext(), 2.0f);
            float left = iconGap + currentWidth;
            float top = this.hopeHeight - this.labelHeight - this.labelBottomMargin;
            float right = this.muteBitmap.getWidth() + left + this.iconPadding * 2.0f;
            float bottom = this.muteBitmap.getHeight() + top;
            currentWidth = right - left + iconGap + currentWidth;
            canvas.drawRoundRect(left, top, right, bottom, radius, radius, this.iconBgPaint);
            canvas.drawBitmap(this.muteBitmap, left + this.iconPadding, top + this.iconPadding / 4.0f, this.paint);
        }
        if (this.bean.isReversed && this.selectAnimValue != 0.0F && this.sortAnimValue == 0.0F && this.getHopeWidth() - this.handleOffset> this.labelHeight + currentWidth) {
            this.labelBgPaint.setAlpha((int) (255.0F * this.selectAnimValue / 2.0));
            float radius = DensityUtils.dpToPx(getContext(), 2.0f);
            float left = iconGap + currentWidth;
            float top = this.hopeHeight - this.labelHeight - this.labelBottomMargin;
            float right = this.revertBitmap.getWidth() + left + this.iconPadding * 2.0f;
            float bottom = this.revertBitmap.getHeight() + top;
            currentWidth = right - left + iconGap + currentWidth;
            canvas.drawRoundRect(left, top, right, bottom, radius, radius, this.iconBgPaint);
            canvas.drawBitmap(this.revertBitmap, left + this.iconPadding, top + this.iconPadding / 4.0f, this.paint);
        }
        // Locked clips show the curve-speed bitmap in this slot.
        if (this.bean.locked && this.selectAnimValue != 0.0F && this.sortAnimValue == 0.0F && this.getHopeWidth() - this.handleOffset> this.labelHeight + currentWidth) {
            this.labelBgPaint.setAlpha((int) (255.0F * this.selectAnimValue / 2.0));
            float radius = DensityUtils.dpToPx(getContext(), 2.0f);
            float left = iconGap + currentWidth;
            float top = this.hopeHeight - this.labelHeight - this.labelBottomMargin;
            float right = this.curveSpeedBitmap.getWidth() + left + this.iconPadding * 2.0f;
            float bottom = this.curveSpeedBitmap.getHeight() + top;
            currentWidth = right - left + iconGap + currentWidth;
            canvas.drawRoundRect(left, top, right, bottom, radius, radius, this.iconBgPaint);
            canvas.drawBitmap(this.curveSpeedBitmap, left + this.iconPadding, top + this.iconPadding / 4.0f, this.paint);
        }
        // 绘制时长
        if (this.selectAnimValue != 0.0F && this.sortAnimValue == 0.0F) {
            this.drawDuration(canvas);
        }
        // 如果不是在排序动画中，则绘制文本标签（显示剪辑的速度）
        if (!this.drawFilterName && this.bean.mediaType != ClipBean.MediaType.Pic && this.sortAnimValue == 0.0F) {
            this.drawScaleLabel(canvas, currentWidth);
        }
        // 如果不是在排序动画中，则绘制文本（显示滤镜效果的名称）
        if (this.drawFilterName && this.sortAnimValue == 0.0F) {
            this.drawNameLabel(canvas, currentWidth);
        }
        // 绘制四角的角标
        this.drawCornerBrackets(canvas);
        // 绘制选中的白色细框
        if (this.hoverSelected && this.sortAnimValue == 0.0F && this.selectAnimValue == 0.0F) {
            this.drawHoverOutline(canvas);
        }
        // 绘制子 View（关键帧视图）
        super.dispatchDraw(canvas);
    }

    // 悬浮选中时的白色描边
    private void drawHoverOutline(Canvas canvas) {
        this.hoverPath.reset();
        float transitionStartX = this.bean.leftTransition != null ? this.bean.leftTransition.progress / this.timeScale / 2.0f : 0;
        float transitionEndX = this.bean.rightTransition != null ? (float) this.bean.rightTransition.progress / this.timeScale / 2.0f : 0;
        float left = handleOffset + strokeWidth + transitionStartX + hoverStrokeWidth / 2.0f;
        float right = getHopeWidth() - handleOffset;
        float top = strokeWidth + hoverStrokeWidth / 2.0f;
        float bottom = clipHeight - strokeWidth - hoverStrokeWidth / 2.0f;

        this.hoverPath.addRoundRect(left, top, right - strokeWidth - transitionEndX - hoverStrokeWidth / 2.0f, bottom, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        canvas.drawPath(this.hoverPath, this.hoverOutlinePaint);
    }

    // 四角的角标
    private void drawCornerBrackets(Canvas canvas) {
        // 选中或排序中不绘制
        if (this.selectAnimValue > 0.0F || this.sortAnimValue > 0.0F) {
            return;
        }
        this.iconMatrix.reset();
        // 计算左侧偏移
        float transitionStartX = this.bean.leftTransition == null || this.sortAnimValue != 0.0F ? this.strokeWidth + this.handleOffset + 0 : this.strokeWidth + this.handleOffset + this.bean.leftTransition.progress / this.timeScale / 2.0F;
        // （左上）直接从初始位置平移
        this.iconMatrix.postTranslate(transitionStartX - 0, this.thumbnailTop);
        canvas.drawBitmap(this.cornerBitmap, this.iconMatrix, this.paint);
        // （左下）先把图片按中心旋转 270 度，然后再平移
        this.iconMatrix.reset();
        this.iconMatrix.postRotate(270.0F, this.cornerBitmap.getWidth() / 2.0F, this.cornerBitmap.getHeight() / 2.0F);
        this.iconMatrix.postTranslate(transitionStartX - 0, this.thumbnailTop + this.thumbnailWidth - this.cornerBitmap.getHeight());
        canvas.drawBitmap(this.cornerBitmap, this.iconMatrix, this.paint);
        // （右上）先旋转90度再平移
        this.iconMatrix.reset();
        this.iconMatrix.postRotate(90.0F, this.cornerBitmap.getWidth() / 2.0F, this.cornerBitmap.getHeight() / 2.0F);
        float transitionEndX = this.bean.rightTransition == null || this.sortAnimValue != 0.0F ? 0.0F : this.bean.rightTransition.progress / this.timeScale / 2.0F;
        float width = this.getHopeWidth() - this.handleOffset - this.strokeWidth - this.cornerBitmap.getWidth() - transitionEndX + 0;
        this.iconMatrix.postTranslate(width, this.thumbnailTop);
        canvas.drawBitmap(this.cornerBitmap, this.iconMatrix, this.paint);
        this.iconMatrix.reset();
        // （右下）先旋转180度再平移
        this.iconMatrix.postRotate(180.0F, this.cornerBitmap.getWidth() / 2.0F, this.cornerBitmap.getHeight() / 2.0F);
        this.iconMatrix.postTranslate(width, this.thumbnailTop + this.thumbnailWidth - this.cornerBitmap.getHeight());
        canvas.drawBitmap(this.cornerBitmap, this.iconMatrix, this.paint);
    }

    // 片段的顶部与底部绘制高亮框线
    private void drawTopBottomBorders(Canvas canvas) {
        // selectAnimValue 0为完全透明，1为完全不透明
        this.selectPaint.setAlpha((int) (255.0F * this.selectAnimValue));
        canvas.drawRect(handleOffset, 0, getHopeWidth() - handleOffset, verticalPadding, selectPaint); // 上
        canvas.drawRect(handleOffset, getHopeHeight() - verticalPadding, getHopeWidth() - this.handleOffset, getHopeHeight(), this.selectPaint); // 下
    }

    // 两侧拖动把手上的三条竖线
    private void drawTicks(Canvas canvas) {
        this.tickPaint.setAlpha((int) (255f * this.selectAnimValue));
        float left = (this.handleOffset - this.leftPadding - this.tickWidth) / 2 + this.leftPadding - (this.tickWidth + this.tickSpacing);
        float right = (this.handleOffset - this.leftPadding + this.tickWidth) / 2 + this.leftPadding - (this.tickWidth + this.tickSpacing);
        for (int i = 0; i < 3; ++i) {
            this.leftDotsRect.left = (this.tickWidth + this.tickSpacing) * i + left;
            this.leftDotsRect.right = (this.tickWidth + this.tickSpacing) * i + right;
            this.leftDotsRect.top = (this.getHopeHeight() - this.tickHeight) / 2.0f;
            this.leftDotsRect.bottom = (this.getHopeHeight() + this.tickHeight) / 2.0f;
            canvas.drawRoundRect(this.leftDotsRect, 0, 0, this.tickPaint);
        }
        float rightStart = this.getHopeWidth() - (this.handleOffset - this.leftPadding + this.tickWidth) / 2 - this.leftPadding - (this.tickWidth + this.tickSpacing);
        float rightEnd = this.getHopeWidth() - (this.handleOffset - this.leftPadding - this.tickWidth) / 2 - this.leftPadding - (this.tickWidth + this.tickSpacing);
        for (int j = 0; j < 3; ++j) {
            this.rightDotsRect.left = (this.tickWidth + this.tickSpacing) * j + rightStart;
            this.rightDotsRect.right = (this.tickWidth + this.tickSpacing) * j + rightEnd;
            this.rightDotsRect.top = (this.getHopeHeight() - this.tickHeight) / 2.0f;
            this.rightDotsRect.bottom = (this.getHopeHeight() + this.tickHeight) / 2.0f;
            canvas.drawRoundRect(this.rightDotsRect, 0, 0, this.tickPaint);
        }
    }

    // 片段右上角的时长
    private void drawDuration(Canvas canvas) {
        String duration = TimeFormatter.formatDuration(bean.length);
        float textWidth = textPaint.measureText(duration);
        float radius = DensityUtils.dpToPx(getContext(), 2.0f);
        DensityUtils.dpToPx(getContext(), 2.0f);
        if (this.getHopeWidth() - this.handleOffset * 2 - this.iconPadding * 2.0f <= textWidth) {
            return;
        }
        this.textPaint.setAlpha((int) (255.0F * this.selectAnimValue));
        this.labelBgPaint.setAlpha((int) (255.0f * this.selectAnimValue / 2.0));
        float labelLeft = hopeWidth - textWidth - handleOffset - iconPadding * 2;
        float labelTop = verticalPadding;
        float labelRight = hopeWidth - handleOffset - 2.0f;
        float labelBottom = verticalPadding + textHeight;
        canvas.drawRoundRect(labelLeft, labelTop, labelRight, labelBottom, radius, radius, this.labelBgPaint);
        float textX = hopeWidth - textWidth - handleOffset - iconPadding;
        float textY = textHeight - iconPadding / 4.0f;
        canvas.drawText(duration, textX, textY, textPaint);
    }

    // 片段左下角的速度标签
    private void drawScaleLabel(Canvas canvas, float startX) {
        if (Float.compare(bean.scale, 1) == 0 && selectAnimValue == 0) {
            return;
        }
        if (Float.compare(bean.scale, -1) == 0 || bean.locked) {
            return;
        }
        // 计算绘制的文本、所占宽度
        String content = bean.scale + "x";
        float textWidth = speedTextPaint.measureText(content);
        if (getHopeWidth() - handleOffset <= startX + textWidth) {
            return;
        }
        float cornerRadius = DensityUtils.dpToPx(getContext(), 2.0f);
        float left = startX + iconGap;
        float top = hopeHeight - labelHeight - labelBottomMargin;
        float right = left + textWidth + iconPadding * 2.0f;
        float bottom = top + labelHeight;
        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, iconBgPaint); // 这里底板也画了
        float textX = left + iconPadding;
        float textY = bottom - iconPadding * 2.0f;
        canvas.drawText(content, textX, textY, speedTextPaint);
    }

    // 片段左下角的名称标签
    private void drawNameLabel(Canvas canvas, float startX) {
        String content = bean.curveName;
        if (TextUtils.isEmpty(content)) {
            return;
        }
        float textWidth = this.speedTextPaint.measureText(content);
        if (this.getHopeWidth() - handleOffset <= startX + textWidth) {
            return;
        }
        float cornerRadius = DensityUtils.dpToPx(getContext(), 2.0f);
        float left = startX + iconGap;
        float top = hopeHeight - labelHeight - labelBottomMargin;
        float right = left + textWidth + iconPadding * 2.0f;
        float bottom = top + labelHeight;
        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, iconBgPaint);
        float textX = left + iconPadding;
        float textY = bottom - iconPadding * 2.0f;
        canvas.drawText(content, textX, textY, speedTextPaint);
    }

    // 调用setSelectAnimF可在当前view中设置编辑状态，selectAnimValue初始为0
    @Override
    public void setSelectAnimF(float progress) {
        // Only redraws, because selection does not change size. The key-frame child gets the same
        // progress.
        this.selectAnimValue = progress;
        this.keyFrameView.setSelectAnimF(progress);
        this.invalidate();
    }

    /**
     * Width depends on sortAnimValue, so updateHopeSize runs here to resize and rebuild the paths
     * and segments.
     */
    public void setSortAnimF(float progress) {
        this.sortAnimValue = progress;
        this.updateHopeSize();
        this.invalidate();
    }

    ClipView.LongPressRunnable longPressRunnable;

    /**
     * Posted on a body ACTION_DOWN and removed on up or cancel. If it runs, the press counts as
     * held. When the key-frame child is mid select-animation and has key frames under the down x,
     * it reports the first one through both edge-drag callbacks, the right one converted to px.
     * Otherwise it picks left or right long press by the outline test.
     */
    private class LongPressRunnable implements Runnable {
        private float downY;
        private float downX;

        @Override
        public void run() {
            pressed = true;
            if (keyFrameView.isSelectAnimating()) {
                List<Long> keyFrames = keyFrameView.getKeyFramesAt(touchDownRawX - handleOffset, 0);
                if (keyFrames != null && !keyFrames.isEmpty()) {
                    listener.onLeftEdgeDragged(bean, keyFrames.get(0));
                    listener.onRightEdgeDragged(bean, keyFrames.get(0) / timeScale);
                    return;
                }
            }
            if (listener != null) {
                if (isPointInPath(clipOutline, downX, downY)) {
                    listener.onLongPressLeftArea(bean);
                } else {
                    listener.onLongPressRightArea(bean);
                }
            }
        }

        /**
         * Stores the down point in view coordinates for the outline test in run.
         */
        public void recordDownPoint(MotionEvent event) {
            this.downX = event.getX();
            this.downY = event.getY();
        }
    }

    /**
     * Always returns true so this view receives the whole gesture. Down picks an edge or the body.
     * Move, after a long press and past the slop, streams content-relative x through
     * onRightEdgeDragged. Up ends a held press as a body drag or else reports a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curX = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownIntX = (int) curX;
                touchMoved = false;
                pressed = false;
                // Edge hit width: handleWidth, 0 when the bean has cut points (only the handle
                // area itself counts), or half the content width when the clip is narrower than
                // two handles. For example, content 30 px with handleWidth 57 gives 15, so each
                // half maps to one edge.
                float width = handleWidth;
                if (bean != null && bean.cutPoints != null && bean.cutPoints.size() > 0) {
                    width = 0.0f;
                } else {
                    float f = this.getHopeWidth() - this.strokeWidth - this.handleOffset * 2;
                    if (f < this.handleWidth * 2) {
                        width = f / 2.0f;
                    }
                }
                // Edge presses count only while selected. Other presses schedule the long-press
                // check after the system timeout.
                if (this.selectAnimValue != 0.0f && (curX < this.handleOffset + width || curX > this.getHopeWidth() - this.handleOffset - width)) {
                    if (curX < this.handleOffset + width) {
                        if (this.listener != null) {
                            this.listener.onLeftEdgeDown(event, this.bean);
                        }
                    } else if (curX > this.getHopeWidth() - this.handleOffset - width && this.listener != null) {
                        this.listener.onRightEdgeDown(event, this.bean);
                    }
                } else {
                    this.touchDownRawX = event.getX();
                    this.longPressRunnable.recordDownPoint(event);
                    this.handler.postDelayed(this.longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            // Cancelling first stops a late long press from firing after release. Area taps are
            // ignored during sorting, but key frames under the point are still reported.
            case MotionEvent.ACTION_UP:
                this.handler.removeCallbacks(this.longPressRunnable);
                if (this.pressed) {
                    if (this.listener != null) {
                        this.listener.onBodyDragged(this.bean, event.getX());
                    }
                } else {
                    if (this.sortAnimValue == 0.0f && this.listener != null) {
                        if (this.isPointInPath(this.clipOutline, event.getX(), event.getY())) {
                            this.listener.onLeftAreaTapped(this.bean);
                        } else {
                            this.listener.onRightAreaTapped(this.bean);
                        }
                    }
                    // x is shifted by handleOffset into the key-frame child's coordinates.
                    List<Long> keyFrames = this.keyFrameView.getKeyFramesAt(event.getX() - this.handleOffset, event.getY());
                    if (keyFrames != null && keyFrames.size() > 0) {
                        this.listener.onKeyFramesTapped(this.bean, keyFrames);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.pressed && this.listener != null && (this.touchMoved || Math.abs(curX - this.touchDownIntX) > this.mTouchSlop)) {
                    this.touchMoved = true;
                    this.listener.onRightEdgeDragged(this.bean, event.getX() - this.handleOffset);
                    break;
                }
                break;
            // Only the pending runnable is dropped. pressed keeps its value until the next down
            // resets it.
            case MotionEvent.ACTION_CANCEL:
                this.handler.removeCallbacks(this.longPressRunnable);
                break;
        }
        return true;
    }

    /**
     * Rasterizes the path into a Region clipped to its integer bounds and tests the point after
     * truncating it to int. New objects are allocated on every call.
     */
    private boolean isPointInPath(Path path, float x, float y) {
        Region region = new Region(); // 创建一个空的区域对象
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region clip = new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        region.setPath(path, clip);
        return region.contains((int) x, (int) y);
    }

    public void setListener(ClipView.ClipListener clipListener) {
        this.listener = clipListener;
    }

    public enum ClipMode {
        Normal;
    }

    /**
     * Callbacks from onTouchEvent and the long-press runnable. onLeftEdgeDragged gets a key-frame
     * time, while onRightEdgeDragged and onBodyDragged get view-local pixel positions, the
     * right-edge one shifted by handleOffset.
     */
    public interface ClipListener {
        void onLeftEdgeDown(MotionEvent event, ClipBean clipBean);

        void onLeftEdgeDragged(ClipBean clipBean, float time);

        void onRightEdgeDown(MotionEvent event, ClipBean clipBean);

        void onRightEdgeDragged(ClipBean clipBean, float x);

        void onKeyFramesTapped(ClipBean clipBean, List<Long> keyFrames);

        void onBodyDragged(ClipBean clipBean, float x);

        void onLeftAreaTapped(ClipBean clipBean);

        void onRightAreaTapped(ClipBean clipBean);

        void onLongPressRightArea(ClipBean clipBean);

        void onLongPressLeftArea(ClipBean clipBean);
    }
}
