package com.dordeno.jallarix.command.event;

import com.dordeno.jallarix.command.model.EditOperation;

/**
 * Hears each edit operation the editor has run.
 */
public interface EditEventListener {
    void onEditEvent(EditOperation editOperation);
}
