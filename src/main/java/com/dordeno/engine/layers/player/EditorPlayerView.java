/*
 * Hosts a SurfaceView inside an inflated RelativeLayout and hands its SurfaceHolder to the player
 * through IPlayerView. An inner SurfaceHolder.Callback keeps mSurfaceHolder in step with the
 * surface lifecycle and forwards change and destroy events to the PlayerViewListener.
 * calculateResultRect fits a content size into the view, and needChangeSurfaceSize stores that
 * size and resizes the surface layout, which getSurfaceSize then reports. Detaching from the
 * window drops the callback, the holder and the view.
 */
package com.dordeno.engine.layers.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.R;
import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.player.view.IPlayerView;
import com.dordeno.engine.layers.player.view.IPlayerView.PlayerViewListener;

public class EditorPlayerView extends RelativeLayout implements IPlayerView {

    private static final String TAG = "IPlayerView";

    private RelativeLayout mSurfaceLayout;
    private SurfaceView mSurfaceView;
    /**
     * Cached holder: set on surface creation or change, cleared on destruction, on detach, or when
     * the listener is set to null; while null, checkAlive reports failure.
     */
    private SurfaceHolder mSurfaceHolder;
    private PlayerViewListener listener;
    private SurfaceCallback mSurfaceCallback;
    /**
     * Last fitted size from needChangeSurfaceSize; null until then, so getSurfaceSize falls back
     * to the view size. Volatile so a read on any thread sees the latest write.
     */
    private volatile VeMSize mSurfaceSize;

    public EditorPlayerView(Context context) {
        super(context);
        initUI();
    }

    public EditorPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public EditorPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Inflates straight into this view (attachToRoot true) so the id lookups below find the
     * children; the callback is added before any surface exists so surfaceCreated reaches it.
     */
    private void initUI() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.qv_layout_player_view,
                this,
                true
        );

        mSurfaceLayout = findViewById(R.id.surface_layout);

        mSurfaceView = findViewById(R.id.qv_editor_surface_view);
        mSurfaceHolder = mSurfaceView.getHolder();
        if (mSurfaceHolder != null) {
            mSurfaceCallback = new SurfaceCallback();
            mSurfaceHolder.addCallback(mSurfaceCallback);
            mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        }
    }

    /**
     * Each step is guarded, so a second call does nothing.
     */
    private void releaseAll() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(mSurfaceCallback);
            mSurfaceHolder = null;
        }
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(mSurfaceCallback);
            mSurfaceView = null;
        }
        if (mSurfaceCallback != null) {
            mSurfaceCallback = null;
        }
    }

    /**
     * Tests holder, surface and validity in that order and returns the first failing check as code
     * and message; null means the surface can be drawn into.
     */
    @Override
    public Pair<Integer, String> checkAlive() {
        SurfaceHolder surfaceHolder = getSurfaceHolder();
        if (surfaceHolder == null) {
            return Pair.create(101, "surfaceHolder == null");
        }
        Surface surface = surfaceHolder.getSurface();
        if (surface == null) {
            return Pair.create(102, "surfaceHolder.getSurface() == null");
        }
        if (!surface.isValid()) {
            return Pair.create(103, "!surfaceHolder.getSurface().isValid()");
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        QELogger.e(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();

        releaseAll();
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    /**
     * @param callback surface listener, may be null
     */
    @Override
    public void setIPlayerListener(PlayerViewListener callback) {
        listener = callback;

        // Clearing the listener also unregisters the surface callback and drops the cached holder.
        if (callback == null && mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(mSurfaceCallback);
            mSurfaceHolder = null;
        }

        // Re-reads the holder from the SurfaceView when attached and its surface is already valid,
        // such as when the listener is set after surfaceCreated has fired.
        if (isAttachedToWindow() && mSurfaceHolder == null) {
            if (mSurfaceView.getHolder() != null && mSurfaceView.getHolder().getSurface().isValid()) {
                mSurfaceHolder = mSurfaceView.getHolder();
            }
        }
    }

    /**
     * @return width and height of this view
     */
    @Override
    public VeMSize getPreviewSize() {
        VeMSize previewSize = new VeMSize(getWidth(), getHeight());
        QELogger.d(TAG, "getPreviewSize() previewSize: " + previewSize);
        return previewSize;
    }

    @Override
    public VeMSize getSurfaceSize() {
        if (mSurfaceSize != null) {
            return mSurfaceSize;
        } else {
            return getPreviewSize();
        }
    }

    /**
     * Keeps the content's aspect ratio: if it is relatively wider than the view it takes the full
     * width, otherwise the full height. Example: view 1080×1920, content 1920×1080; 1.78 > 0.56,
     * so width 1080 and height 1080·1080/1920 = 607 after truncation.
     */
    @Override
    public Rect calculateResultRect(int width, int height) {
        VeMSize previewSize = getPreviewSize();
        Rect rect = new Rect();
        if ((width * 1.0f) / height > (previewSize.width * 1.0f / previewSize.height)) {
            rect.left = 0;
            rect.right = previewSize.width;

            int resultHeight = (int) (previewSize.width * 1.0f * height / width);
            rect.top = (previewSize.height - resultHeight) / 2;
            rect.bottom = (previewSize.height + resultHeight) / 2;
        } else {
            rect.top = 0;
            rect.bottom = previewSize.height;

            int resultWidth = (int) (width * 1.0f * previewSize.height / height);
            rect.left = (previewSize.width - resultWidth) / 2;
            rect.right = (previewSize.width + resultWidth) / 2;
        }
        // Only the size survives; the centring offset is dropped and the rect starts at 0,0.
        return new Rect(0, 0, rect.width(), rect.height());
    }

    /**
     * Stores and applies the fitted size only when it differs from the stored one, so repeating
     * the same transform returns false.
     */
    @Override
    public boolean needChangeSurfaceSize(int transformWidth, int transformHeight) {
        Rect dstRect = calculateResultRect(transformWidth, transformHeight);
        VeMSize newSize = new VeMSize(dstRect.width(), dstRect.height());
        if (!newSize.equals(mSurfaceSize)) {
            mSurfaceSize = newSize;
            if (mSurfaceLayout != null) {
                ViewGroup.LayoutParams lp = mSurfaceLayout.getLayoutParams();
                // The existing params are changed in place; the posted requestLayout applies them.
                lp.width = mSurfaceSize.width;
                lp.height = mSurfaceSize.height;

                // apply the new layout params on the layout's message queue
                mSurfaceLayout.post(() -> mSurfaceLayout.requestLayout());
            }
            return true;
        }
        return false;
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        /**
         * @param holder SurfaceHolder
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            QELogger.e(TAG, "Surface->surfaceCreated() " + EditorPlayerView.this);
            mSurfaceHolder = holder;
        }

        /**
         * When SurfaceView display on Screen
         * @param holder SurfaceHolder
         * @param format pixel format
         * @param width width
         * @param height height
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            QELogger.e(TAG, "Surface->surfaceChanged:with=" + width + ",height=" + height + " " +
                    EditorPlayerView.this);
            mSurfaceHolder = holder;
            if (listener != null) {
                listener.surfaceChanged(holder);
            }
        }

        /**
         * When SurfaceView can't see
         * @param holder SurfaceHolder
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            QELogger.e(TAG, "Surface->surfaceDestroyed() " + EditorPlayerView.this);
            // The listener runs before the holder is cleared, so getSurfaceHolder still returns it
            // during the callback.
            if (listener != null) {
                listener.surfaceDestroyed(holder);
            }
            mSurfaceHolder = null;
        }
    }

}
