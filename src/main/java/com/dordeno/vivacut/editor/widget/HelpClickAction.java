/*
 * Adapts ClickThrottle's ThrottledClickListener for the editor title bar. Each click object is
 * cast to a View and passed to EditorTitleView.onHelpClick.
 */
package com.dordeno.vivacut.editor.widget;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle.ThrottledClickListener;

    class HelpClickAction implements ThrottledClickListener {
        private final EditorTitleView titleView;

        public HelpClickAction(EditorTitleView titleView) {
            this.titleView = titleView;
        }

        @Override
        public void onClick(Object view) {
            titleView.onHelpClick((View) view);
        }
    }
