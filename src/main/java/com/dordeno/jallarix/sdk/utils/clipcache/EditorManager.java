package com.dordeno.jallarix.sdk.utils.clipcache;

/**
 * The editor SDK's entry under the name the editor's screens import; the one instance is the
 * SDK's {@link com.dordeno.jallarix.sdk.EditorManager}.
 */
public class EditorManager extends com.dordeno.jallarix.sdk.EditorManager {

    private static volatile EditorManager instance;

    public static EditorManager getInstance() {
        if (instance == null) {
            synchronized (EditorManager.class) {
                if (instance == null) {
                    instance = new EditorManager();
                }
            }
        }
        return instance;
    }

    private EditorManager() {
    }
}
