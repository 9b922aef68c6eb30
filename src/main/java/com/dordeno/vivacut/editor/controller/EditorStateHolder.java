/*
 * Holds the editor's current mode along with a template name, code and type, and notifies
 * registered IndexListeners when the mode actually changes. Listeners live in a copy-on-write
 * list, so adding or clearing them during a notification does not disturb the loop in progress.
 * release drops them all.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.editor.controller.observer.IndexListener;
import com.dordeno.vivacut.editor.controller.service.ModeService;

import java.util.concurrent.CopyOnWriteArrayList;

/*********************
 * 这个类是作为实现ModeService实例化，作为模式的实体类
 *********************/
public class EditorStateHolder implements ModeService {

    /**
     * Starts at 0, so calling setMode(0) before any other mode has been set notifies no one.
     */
    private int currentMode = 0;
    private CopyOnWriteArrayList<IndexListener> indexListeners = new CopyOnWriteArrayList<>();
    private String authorName;
    private String templateCode;
    private int templateType;


    @Override
    public void setMode(int mode) {
        // Equal values are ignored, so calling setMode(3) twice in a row notifies the listeners
        // once.
        if (mode != currentMode) {
            currentMode = mode;
            notifyListeners();
        }
    }

    @Override
    public int getCurrentMode() {
        return currentMode;
    }

    @Override
    public void addModeListener(IndexListener listener) {
        indexListeners.add(listener);
    }

    public void release() {
        indexListeners.clear();
    }

    private void notifyListeners() {
        for (IndexListener listener : indexListeners) {
            listener.onIndexChanged(currentMode);
        }
    }

    @Override
    public String getModeTitle() {
        // Returns the name stored by setTemplateName, which stays null until that setter is
        // called.
        return authorName;
    }

    @Override
    public void setTemplateName(String name) {
        this.authorName = name;
    }

    @Override
    public String getTemplateId() {
        return templateCode;
    }

    @Override
    public void setTemplateCode(String code) {
        this.templateCode = code;
    }

    @Override
    public void setTemplateType(int type) {
        this.templateType = type;
    }

    @Override
    public int getTemplateType() {
        return templateType;
    }
}
