/*
 * Runs a two-step template fetch once the repository reports a group type. First it fetches the
 * package groups for the default locale and device country. Then, through TemplateConsumer, it
 * fetches the details for the joined group codes. Both subscriptions discard their emitted values
 * and errors, so a failing step stops the chain silently.
 */
package com.dordeno.vivacut.editor.upgrade;

import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.template.api.TemplateCallback;
import com.dordeno.mobile.platform.template.api.TemplateDataRepository;
import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.vivacut.router.device.DeviceHelper;

import java.util.List;

class TemplateGroupCallback implements TemplateCallback {
    final TemplateUpgradeFunction owner;

    TemplateGroupCallback(TemplateUpgradeFunction owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(TemplateGroupType templateGroupType) {
        TemplateDataRepository.fetchPackageGroup(templateGroupType, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode())
                .subscribe(new TemplateConsumer(templateGroupType), throwable -> { });
    }

    /**
     * Joins the fetched groups' codes into the single string that the detail request takes.
     */
    static void fetchPackageDetail(TemplateGroupType templateGroupType, List list) throws Exception {
        String codes = TemplateDataRepository.joinGroupCodes(list);
        TemplateDataRepository.fetchEditorPackageDetail(templateGroupType, LocaleUtils.getDefaultLocale(),
                DeviceHelper.getCountryCode(), codes).subscribe(result -> { }, throwable -> { });
    }
}
