package com.dordeno.jallarix.base.command.observer;

import com.dordeno.jallarix.command.event.EditEventListener;

/**
 * Hears the edit operations of one channel of the ClipEventDispatcher (clip commands on the clip
 * manager, restore tasks on the restore controller).
 */
public interface ClipEvent extends EditEventListener {
}
