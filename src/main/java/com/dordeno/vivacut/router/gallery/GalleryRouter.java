/*
 * A single launcher object forwards gallery requests to the gallery component that
 * ComponentManager finds. Both launchGallery overloads then call EditorRouter.enterGalleryBehavior
 * even when no component exists. When it is missing, setGalleryTodoContent does nothing and
 * getGalleryFragment returns null.
 */
package com.dordeno.vivacut.router.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.router.editor.EditorRouter;

public final class GalleryRouter {
    /**
     * The only instance, because the constructor is private.
     */
    public static final GalleryLauncher launcher = new GalleryLauncher();

    public static final class GalleryLauncher {

        private GalleryLauncher() {
        }

        public final void launchGallery(Activity activity, View sharedElement, int type) {
            IGalleryService service = ComponentManager.getComponent(IGalleryService.class);
            if (service != null) {
                service.launchGallery(activity, sharedElement, type);
            }
            // Runs after the forward whether or not the service was found.
            EditorRouter.enterGalleryBehavior();
        }

        public final void launchGallery(Activity activity, View sharedElement, int type, String snsType, String snsText, String hashTag, Integer key, String shareKey) {
            IGalleryService service = ComponentManager.getComponent(IGalleryService.class);
            if (service != null) {
                service.launchGallery(activity, sharedElement, type, snsType, snsText, hashTag, key, shareKey);
            }
            EditorRouter.enterGalleryBehavior();
        }

        public final void setGalleryTodoContent(String todoContent) {
            IGalleryService service = ComponentManager.getComponent(IGalleryService.class);
            if (service != null) {
                service.setGalleryTodoContent(todoContent);
            }
        }

        public final Fragment getGalleryFragment(Bundle params) {
            IGalleryService service = ComponentManager.getComponent(IGalleryService.class);
            // Returns null when no gallery component is registered, so callers must check for it.
            return service != null ? service.getGalleryFragment(params) : null;
        }

    }
}
