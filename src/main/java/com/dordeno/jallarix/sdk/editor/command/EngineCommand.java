/*
 * Base for editor commands; every subclass reports command type 2, the channel
 * DefaultEditorActions dispatches and listens on.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.base.task.command.Command;
import com.dordeno.jallarix.sdk.editor.operation.EditContext;

/**
 * 编辑器命令的基类，命令类型固定为 2
 *
 */
public abstract class EngineCommand extends Command {
    public EngineCommand(EditContext editContext) {
        super(editContext);
    }

    @Override
    public int getCommandType() {
        return 2;
    }

}
