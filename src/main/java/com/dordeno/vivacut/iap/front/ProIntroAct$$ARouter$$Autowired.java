/*
 * Copies the two string extras "front_close_time" and "iap_from_params" from the launching intent
 * into ProIntroAct's public fields when the activity calls ARouter's inject, after fetching a
 * serialization service from the router.
 */
package com.dordeno.vivacut.iap.front;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProIntroAct$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ProIntroAct substitute = (ProIntroAct) target;
        // An absent extra leaves the field null, and ProIntroAct treats null as "use defaults".
        substitute.closeTime = substitute.getIntent().getStringExtra("front_close_time");
        substitute.fromParams = substitute.getIntent().getStringExtra("iap_from_params");
    }
}
