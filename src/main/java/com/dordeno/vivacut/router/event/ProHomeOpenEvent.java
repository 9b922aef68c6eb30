package com.dordeno.vivacut.router.event;

/**
 * Posted on the event bus when the pro home page opens.
 */
public class ProHomeOpenEvent {
}
