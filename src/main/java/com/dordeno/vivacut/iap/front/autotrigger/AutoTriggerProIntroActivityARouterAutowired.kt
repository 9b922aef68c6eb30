/*
 * Fills AutoTriggerProIntroActivity.fromType from the "auto_trigger_prointro_from" string extra of
 * the launching intent when the router injects the activity.
 */
package com.dordeno.vivacut.iap.front.autotrigger

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// The router finds this injector by the activity's class name plus "$$ARouter$$Autowired"
class `AutoTriggerProIntroActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if target is not this activity.
        val substitute = target as AutoTriggerProIntroActivity
        // A missing extra leaves fromType null, so isFromGallery returns false.
        substitute.fromType = substitute.intent.getStringExtra("auto_trigger_prointro_from")
    }
}
