/*
 * Provider contract for the gallery component, reached through GalleryRouter's lookup.
 * GalleryRouter has no forwarder for addGalleryFragment. The long launchGallery overload receives
 * GalleryRouter's snsType in its parameter named from.
 */
package com.dordeno.vivacut.router.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IGalleryService extends IProvider {
    void launchGallery(Activity activity, View sharedElement, int type);

    void addGalleryFragment(FragmentActivity activity, int id, int type);

    void launchGallery(Activity activity, View sharedElement, int type, String from, String snsText, String hashTag, Integer key, String shareKey);

    void setGalleryTodoContent(String todoContent);

    Fragment getGalleryFragment(Bundle bundle);
}
