package com.dordeno.vivacut.app;

import kotlin.jvm.functions.Function0;

/**
 * Stateless, so the shared INSTANCE can be reused; invoke returns openPrivacyPolicyPage's result.
 */
class PrivacyPolicyLinkAction implements Function0 {
    public static final PrivacyPolicyLinkAction INSTANCE = new PrivacyPolicyLinkAction();

    public PrivacyPolicyLinkAction() {
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        return AppServiceImpl.openPrivacyPolicyPage();
    }
}
