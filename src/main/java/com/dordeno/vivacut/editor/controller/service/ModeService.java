/*
 * Mode and template settings of the editor, with IndexListener registration through
 * addModeListener; it does not extend ControllerService.
 */
package com.dordeno.vivacut.editor.controller.service;

import com.dordeno.vivacut.editor.controller.observer.IndexListener;

public interface ModeService {

    void addModeListener(IndexListener modeListener);

    void setMode(int mode);

    String getModeTitle();

    int getCurrentMode();

    void setTemplateCode(String code);

    void setTemplateName(String name);

    void setTemplateType(int type);

    String getTemplateId();

    int getTemplateType();
}
