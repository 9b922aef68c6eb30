/*
 * Base for restore operations, fixing their operation code at 2 for every subclass.
 */
package com.dordeno.jallarix.sdk.editor.restore;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

public abstract class RestoreTask extends EditOperation {

    public RestoreTask(EditorContext editor) {
        super(editor);
    }

    @Override
    public int getOperationCode() {
        return 2;
    }

}
