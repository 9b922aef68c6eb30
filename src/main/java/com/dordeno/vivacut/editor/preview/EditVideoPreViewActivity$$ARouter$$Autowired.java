/*
 * Copies two launch-intent extras into a preview activity's public fields when ARouter injects it:
 * the start time in ms and the auto-play flag.
 */
package com.dordeno.vivacut.editor.preview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EditVideoPreViewActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        EditVideoPreViewActivity substitute = (EditVideoPreViewActivity) target;
        // Each read falls back to the field's current value, so a missing extra keeps the default;
        // for example, initTime stays 0.
        substitute.initTime = substitute.getIntent().getIntExtra("intent_key_edit_preview_init_time", substitute.initTime);
        substitute.autoPlay = substitute.getIntent().getBooleanExtra("intent_key_edit_preview_auto_play", substitute.autoPlay);
    }
}
