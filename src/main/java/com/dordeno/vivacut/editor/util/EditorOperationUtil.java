/*
 * Asks the editor service, looked up through the component manager, whether an operation of the
 * given type is allowed.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.router.editor.IEditorService;

public class EditorOperationUtil {
    public static boolean canOperate(String s, int type) {
        IEditorService iEditorService = ComponentManager.getComponent(IEditorService.class);
        // If no editor service is registered, every operation is refused.
        if (iEditorService == null) {
            return false;
        }
        return iEditorService.canOperate(s, type);
    }
}
