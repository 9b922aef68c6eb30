/*
 * Callbacks the presenter uses to read the editor size and host activity, and to report loading,
 * duration and invalid files.
 */
package com.dordeno.vivacut.editor.music.extract;

import android.app.Activity;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.jallarix.sdk.utils.VeMSize;

public interface MusicExtractView extends ViewHost {

    VeMSize getEditorSize();

    void setLoadingVisible(boolean visible);

    void onInvalidFile();

    Activity getHostActivity();

    void setTotalDuration(int duration);
}
