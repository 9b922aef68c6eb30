/*
 * Acts as the flatMap step of UpgradeBroadcastReceiver's template check. A true input starts
 * loading all template groups, with a TemplateGroupCallback that handles each reported group. A
 * false input emits false at once, so the chain still completes its mapping without touching the
 * repository.
 */
package com.dordeno.vivacut.editor.upgrade;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.template.api.TemplateDataRepository;
import com.dordeno.vivacut.router.device.DeviceHelper;

class TemplateUpgradeFunction implements Function {
    final UpgradeBroadcastReceiver receiver;

    TemplateUpgradeFunction(UpgradeBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object apply(Object object) throws Exception {
        return queryTemplateUpgrade((Boolean) object);
    }

    /**
     * A null input fails on unboxing in the if test.
     */
    public ObservableSource<Boolean> queryTemplateUpgrade(Boolean needUpdate) throws Exception {
        if (needUpdate) {
            return TemplateDataRepository.loadAllTemplateGroups(LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode(), new TemplateGroupCallback(this));
        }
        return Observable.just(false);
    }
}
