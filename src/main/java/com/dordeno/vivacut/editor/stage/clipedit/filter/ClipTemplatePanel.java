/*
 * Filter template panel that picks a wide-screen or standard layout for itself and for each
 * adapter item, according to ScreenUtils.isWideScreen on its context.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.content.Context;
import android.util.AttributeSet;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.template.widget.TemplatePanel;
import com.dordeno.vivacut.ui.util.ScreenUtils;

/**
 * 滤镜界面
 */
public final class ClipTemplatePanel extends TemplatePanel {
    public ClipTemplatePanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public int getLayoutRes(){
        // Checked on every call, so the choice follows the current isWideScreen result rather than
        // one cached at construction.
        return ScreenUtils.isWideScreen(getContext()) ? R.layout.editor_filter_tab_panel_big_screen_layot : R.layout.editor_filter_tab_panel_layot;
    }

    @Override
    public int getAdapterItemLayoutRes(){
        return ScreenUtils.isWideScreen(getContext()) ?
                R.layout.editor_clipeditor_filter_big_screen_item : R.layout.editor_clipeditor_filter_item;
    }
}
