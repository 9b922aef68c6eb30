/*
 * Adapts ClickThrottle's ThrottledClickListener for the editor title bar. Each click object is
 * cast to a View and passed to EditorTitleView.onDraftClick.
 */
package com.dordeno.vivacut.editor.widget;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle.ThrottledClickListener;

    class DraftClickAction implements ThrottledClickListener {
        private final EditorTitleView titleView;

        public DraftClickAction(EditorTitleView titleView) {
            this.titleView = titleView;
        }

        @Override
        public void onClick(Object view) {
            titleView.onDraftClick((View) view);
        }
    }
