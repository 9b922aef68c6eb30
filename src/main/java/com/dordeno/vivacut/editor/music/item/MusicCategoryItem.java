/*
 * Wraps an audio category together with the context, fragment and music type needed to build its
 * tab, and builds that tab view on demand. The id and title come straight from the category and
 * are null when it is absent.
 */
package com.dordeno.vivacut.editor.music.item;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;

import java.io.Serializable;

public class MusicCategoryItem implements Serializable {

    private Context context;
    private Fragment fragment;
    private TemplateAudioCategory category;
    private MusicChildTabView tabView;
    private int musicType;

    public MusicCategoryItem(Context context, TemplateAudioCategory category, Fragment fragment, int type) {
        this.context = context;
        this.category = category;
        this.fragment = fragment;
        this.musicType = type;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getId() {
        return category == null ? null : category.index;
    }

    public String getTitle() {
        return category == null ? null : category.name;
    }

    public TemplateAudioCategory getCategory() {
        return category;
    }

    /**
     * Returns null when there is no context; otherwise the view is created and titled on the first
     * call, and that same instance is returned on every later call, so later category changes are
     * not re-applied.
     */
    public MusicChildTabView getOrCreateTabView() {
        if (context == null) {
            return null;
        }
        if (tabView == null) {
            tabView = new MusicChildTabView(context, musicType);
            tabView.bindTitle(getTitle(), category.coverUrl);
        }
        return tabView;
    }

}
