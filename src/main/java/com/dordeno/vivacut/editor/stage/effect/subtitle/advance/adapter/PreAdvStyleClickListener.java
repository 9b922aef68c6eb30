/*
 * Handles a tap on one style row. It ignores a tap on the row already selected, or one for which
 * EditorUtils.checkDebounce(500) returns true. Otherwise it reports a default-style click event,
 * passes the style to the adapter's listener and moves the highlight.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter;

import android.view.View;

import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.SubtitleEvents;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.PreAdvSubtitleInfos;
import com.dordeno.vivacut.editor.util.EditorUtils;

final class PreAdvStyleClickListener implements View.OnClickListener {
    final PreAdvSubtitleInfos.PreAdvSubtitleInfo info;
    final PreAdvStyleSubtitleAdapter adapter;
    /**
     * An adapter position, not a list index; it also names the event, so row 3 reports Style3.
     */
    final int position;
    final PreAdvStyleViewHolder holder;

    @Override
    public final void onClick(View it) {
        if (adapter.getSelectedPosition() == position || EditorUtils.checkDebounce(500)) {
            return;
        }
        SubtitleEvents.instance.reportDefaultStyleClick("Style" + position);
        PreAdvStyleListener listener = adapter.getListener();
        if (listener != null) {
            listener.onStyleSelected(info);
        }
        // Both rows are rebound on a later layout pass, after setSelectedPosition below has run.
        // The old row therefore loses the selected background and the new row gains it.
        adapter.notifyItemChanged(adapter.getSelectedPosition());
        adapter.notifyItemChanged(position);
        adapter.setSelectedPosition(position);
    }

    PreAdvStyleClickListener(PreAdvSubtitleInfos.PreAdvSubtitleInfo info, PreAdvStyleSubtitleAdapter adapter, int position, PreAdvStyleViewHolder holder) {
        this.info = info;
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
}
