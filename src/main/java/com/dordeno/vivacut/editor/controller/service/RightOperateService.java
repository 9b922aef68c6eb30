/*
 * Controls the right-side operation panel: show, hide, reset, and open it in a GalleryMode with a
 * Bundle of arguments.
 */
package com.dordeno.vivacut.editor.controller.service;

import android.os.Bundle;

import com.dordeno.vivacut.editor.controller.base.ControllerService;
import com.dordeno.vivacut.router.viewmodel.GalleryMode;

public interface RightOperateService extends ControllerService {

    void showRightOperate();

    void hideRightOperate();

    void resetRightOperate();

    void openRightOperate(GalleryMode mode, Bundle bundle);
}
