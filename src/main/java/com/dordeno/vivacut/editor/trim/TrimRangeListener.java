/*
 * Forwards each range event from the trim widget to onTrimStateChanged, passing action and
 * selection through unchanged.
 */
package com.dordeno.vivacut.editor.trim;

/**
 * The simple name matches the widget interface it implements, so the interface must be written
 * fully qualified.
 */
class TrimRangeListener implements com.dordeno.vivacut.editor.trim.widget.TrimRangeListener {

    private final VideoTrimActivity activity;

    public TrimRangeListener(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeChanged(int action, int selection) {
        activity.onTrimStateChanged(action, selection);
    }
}
