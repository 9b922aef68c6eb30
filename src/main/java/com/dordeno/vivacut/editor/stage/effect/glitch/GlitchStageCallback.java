/*
 * Stage board callback that adds notifications for a template's lock state by ttid and for the
 * result of loading a template package.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;

public interface GlitchStageCallback extends StageBoardCallback {

    void onTemplateStateChanged(String ttid, boolean isLocked);

    void onTemplatePackageResult(boolean success, QETemplatePackage pkg);
}
