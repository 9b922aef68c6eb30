package com.dordeno.vivacut.gallery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.gallery.todo.TodoManager;
import com.dordeno.vivacut.router.gallery.GalleryRouter;
import com.dordeno.vivacut.router.gallery.IGalleryService;

public class IGalleryServiceImpl implements IGalleryService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void launchGallery(Activity activity, View view, int requestCode) {
        GalleryLauncher.startGalleryForResult(activity, view, requestCode, "");

    }

    @Override
    public void launchGallery(Activity activity, View view, int requestCode, String from, String categoryId, String sourceTag, Integer count, String collageModeStr) {
        // A null count becomes -1; the conditional expression yields an int, so count is unboxed
        // only when it is non-null.
        GalleryLauncher.startGalleryWithSns(activity, view, requestCode, from, categoryId, sourceTag, count == null ? -1 : count, collageModeStr);
    }

    @Override
    public void setGalleryTodoContent(String todoContent) {
        TodoManager.Companion.getInstance().setTodoContent(todoContent);
    }

    @Override
    public Fragment getGalleryFragment(Bundle bundle){
        return GalleryFragment.newInstance(bundle);
    }

    @Override
    public void addGalleryFragment(FragmentActivity activity, int containerId, int requestCode) {
        Bundle bundle = new Bundle();
        // false tells the fragment it is not hosted by GalleryActivity. The other keys match the
        // names GalleryActivity uses but hold fixed values, for example a count of 0, where
        // GalleryActivity falls back to 1073741823 when its intent lacks the extra.
        bundle.putBoolean("bundle_key_is_from_gallery_activity", false);
        bundle.putInt("intent_key_distinguish_requestcode", requestCode);
        bundle.putInt("intent_key_media_show_mode", 0);
        bundle.putBoolean("intent_key_process_trim", true);
        bundle.putBoolean("intent_key_media_for_collage", false);
        bundle.putInt("intent_key_media_count", 0);
        bundle.putBoolean("intent_key_media_support_green_screen", true);

        Fragment fragment = GalleryRouter.launcher.getGalleryFragment(bundle);
        // replace removes whatever fragment the container holds and tags the new one
        // "gallery_fragment_tag". commitAllowingStateLoss lets this run even after state is saved.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment, "gallery_fragment_tag")
                .commitAllowingStateLoss();
    }

}
