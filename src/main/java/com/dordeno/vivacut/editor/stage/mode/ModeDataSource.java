/*
 * View host that also loads a string list by key and stores string values by key.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.mobile.component.utils.presenter.ViewHost;

import java.util.List;

public interface ModeDataSource extends ViewHost {
    List<String> loadStringList(String keyList);

    void storeValue(String key, String value);
}
