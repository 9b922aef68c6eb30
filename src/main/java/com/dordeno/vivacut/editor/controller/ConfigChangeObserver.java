/*
 * Reacts to configuration changes by closing the gallery panel when it is showing on a screen that
 * is not wide. The controller supplies the gallery view model and performs the close, and the
 * activity is used only for the screen-width check.
 */
package com.dordeno.vivacut.editor.controller;

import android.content.Context;
import android.content.res.Configuration;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dordeno.vivacut.router.viewmodel.GalleryFragmentViewModel;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import kotlin.jvm.internal.Intrinsics;

final class ConfigChangeObserver<T> implements Observer {
    final FragmentActivity activity;
    final EditorRightOperateController controller;

    @Override
    public void onChanged(Object o) {
        handleConfigChange((Configuration) o);
    }

    private void handleConfigChange(Configuration configuration) {
        GalleryFragmentViewModel model = controller.getGalleryViewModel();
        LiveData<Boolean> data;
        Boolean value;
        Boolean isHide;
        // A missing link (no view model, no LiveData or no value yet) is treated as true, the
        // value that drives hide_slide, so nothing closes. Example: a value of false on a narrow
        // screen reaches closeGalleryPanel, while null stops here.
        if (model == null || (data = model.getLoading()) == null || (value = data.getValue()) == null) {
            value = true;
        }
        isHide = value;
        Intrinsics.checkNotNullExpressionValue(isHide, "mLeftSlideViewModel?.get\u2026ideState()?.value ?: true");
        if (!isHide && !ScreenUtils.isWideScreen((Context) activity)) {
            controller.closeGalleryPanel();
        }
    }

    ConfigChangeObserver(FragmentActivity activity, EditorRightOperateController controller) {
        this.activity = activity;
        this.controller = controller;
    }
}
