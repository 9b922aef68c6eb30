/*
 * Describes one tab of the music screen: a string-resource title, the fragment shown for that tab,
 * and a tab view inflated lazily. createTabView inflates the layout once and reuses it afterwards,
 * so setVipIconVisibility has no effect before that first call. The title text is resolved from
 * the context on first use and then cached.
 */
package com.dordeno.vivacut.editor.music.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicBaseFragment;

import java.io.Serializable;

public class MusicTabItem implements Serializable {
    private MusicBaseFragment fragment;
    /**
     * String resource id; 0 means no title, which gives an empty text and a hidden label.
     */
    private int title;
    private String cachedTitle;
    private Context context;
    private TextView textView;
    private View tabView;

    public MusicTabItem(Context context, int title, MusicBaseFragment fragment) {
        this.context = context;
        this.title = title;
        this.fragment = fragment;
    }

    public MusicBaseFragment getFragment() {
        return fragment;
    }

    public int getTitle() {
        return title;
    }

    /**
     * Resolves the resource once and caches the result; if the resolved text is empty, it is
     * looked up again on every call.
     */
    public String getTitleText() {
        if (title == 0) return "";
        if (TextUtils.isEmpty(cachedTitle)) {
            cachedTitle = context.getString(title);
        }
        return cachedTitle;
    }

    /**
     * parent supplies layout params only on the first call; every later call returns the same
     * view, whatever parent is passed.
     */
    public View createTabView(ViewGroup parent) {
        if (tabView == null) {
            tabView = LayoutInflater.from(context).inflate(R.layout.jallarix_music_parent_tab_item_layout, parent, false);
            textView = tabView.findViewById(R.id.music_parent_tab_title);
            if (title == 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(getTitleText());
            }
        }
        return tabView;
    }

    public void setVipIconVisibility(int visibility) {
        if (tabView != null) {
            View vipIcon = tabView.findViewById(R.id.music_vip_icon);
            if (vipIcon != null) {
                vipIcon.setVisibility(visibility);
            }
        }
    }
}
