package com.dordeno.vivacut.editor.stage.clipedit;

import android.view.View;

/**
 * Shared stateless listener that does nothing; one instance serves every manager.
 */
final class EditorKeyFrameCopyDeleteManager$EmptyClickListener implements View.OnClickListener {
    public static final EditorKeyFrameCopyDeleteManager$EmptyClickListener INSTANCE = new EditorKeyFrameCopyDeleteManager$EmptyClickListener();

    EditorKeyFrameCopyDeleteManager$EmptyClickListener() {
    }

    @Override
    public final void onClick(View it) {
    }
}
