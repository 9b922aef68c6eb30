/*
 * Builds a tab header whose layout depends on the music type, then lets callers set its title and
 * mark it selected by bolding the title text.
 */
package com.dordeno.vivacut.editor.music.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;

public class MusicChildTabView extends RelativeLayout {

    private int musicType;
    TextView titleView;

    public MusicChildTabView(Context context, int type) {
        super(context);
        this.musicType = type;
        init();
    }

    /**
     * Type 1 inflates one layout and every other value the default one; both branches look up the
     * same title id, so bindTitle and setSelect depend on that id existing in either layout.
     */
    private void init() {
        if (musicType == 1) {
            LayoutInflater.from(getContext()).inflate(R.layout.jallarix_music_child_tab_item_layout, this, true);
            titleView = findViewById(R.id.music_child_tab_title);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.explorer_music_child_tab_item_layout_default, this, true);
            titleView = findViewById(R.id.music_child_tab_title);
        }

    }

    public void bindTitle(String title, String coverUrl) {
        // Empty or null titles leave the text as inflated.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setSelect(boolean isSelect) {
        titleView.getPaint().setFakeBoldText(isSelect);
    }
}
