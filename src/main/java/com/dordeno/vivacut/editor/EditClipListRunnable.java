package com.dordeno.vivacut.editor;

import java.util.List;

/**
 * Runnable that, when run, passes the clip list captured at construction to the activity's
 * replaceClipsFromList.
 */
class EditClipListRunnable implements Runnable {
    private final VideoEditActivity activity;
    private final List clipList;

    public EditClipListRunnable(VideoEditActivity activity, List clipList) {
        this.activity = activity;
        this.clipList = clipList;
    }

    @Override
    public void run() {
        activity.replaceClipsFromList(clipList);
    }
}
