package com.dordeno.vivacut.editor.stage;

/**
 * What StageService.getStageManager hands out: the stage controller's timeline callbacks
 * (TimelineCallback), under the name the service gives them.
 */
public interface StageManager {
}
