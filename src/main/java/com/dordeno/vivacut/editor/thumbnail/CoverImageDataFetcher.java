/*
 * A Glide DataFetcher that renders a template's cover inside loadData. It opens the template with
 * the shared engine, draws its thumbnail into a blank engine bitmap, and hands Glide the Android
 * bitmap or reports a failure.
 */
package com.dordeno.vivacut.editor.thumbnail;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.vivacut.editor.thumbnail.model.CoverImageModel;

import jallarix.engine.QEngine;
import jallarix.engine.base.QStyle;
import jallarix.utils.QBitmap;
import jallarix.utils.QBitmapFactory;

/**
 * Draws a template's cover through the engine (QStyle.getThumbnail) into a bitmap of the model's
 * size.
 */
public class CoverImageDataFetcher implements DataFetcher<Bitmap> {

    private final CoverImageModel model;

    public CoverImageDataFetcher(CoverImageModel model) {
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
        QEngine engine = EditorManager.getInstance().getEngine();
        QStyle style = new QStyle();
        // A nonzero result from create means the template could not be opened. A missing engine
        // fails the same way, and the style is destroyed before the failure is reported.
        if (engine == null || style.create(model.path, null, 0) != 0) {
            style.destroy();
            callback.onLoadFailed(new IllegalStateException("no template at " + model.path));
            return;
        }
        try {
            // Width and height are raised to at least 1, so a model size of 0 still gives a 1x1
            // bitmap.
            QBitmap bitmap = QBitmapFactory.createQBitmapBlank(Math.max(1, model.width), Math.max(1, model.height), 0);
            if (style.getThumbnail(engine, bitmap) == 0 && bitmap.getBitmap() != null) {
                callback.onDataReady(bitmap.getBitmap());
            } else {
                callback.onLoadFailed(new IllegalStateException("no cover in " + model.path));
            }
        } finally {
            // The style is destroyed on every path, whether the load succeeded or failed.
            style.destroy();
        }
    }

    @Override
    public void cleanup() {
    }

    /**
     * There is nothing to cancel, because the whole load finishes inside loadData.
     */
    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide the data was made on the device, which feeds into its disk-cache
        // decisions.
        return DataSource.LOCAL;
    }
}
