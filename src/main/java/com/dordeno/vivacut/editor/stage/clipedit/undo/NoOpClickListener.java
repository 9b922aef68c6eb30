/*
 * Shared click listener that ignores every click; one instance serves all callers.
 */
package com.dordeno.vivacut.editor.stage.clipedit.undo;

import android.view.View;

/**
 * 空点击监听器
 */
final class NoOpClickListener implements View.OnClickListener {
    static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public void onClick(View v) {
        // 空实现
    }
}
