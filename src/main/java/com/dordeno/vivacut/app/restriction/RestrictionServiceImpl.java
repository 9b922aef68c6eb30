/*
 * Answers restriction questions from in-app purchase state, A/B config values and saved
 * preferences, and writes the two completion flags that the free-use check later reads.
 */
package com.dordeno.vivacut.app.restriction;

import android.content.Context;

import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.router.app.restriction.IRestrictionService;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;

public final class RestrictionServiceImpl implements IRestrictionService {
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isRestrictionUser() {
        // All three conditions must hold: not pro per the purchase service, flagged by the A/B
        // config, and not the dome flavor build.
        return !IapRouter.isProFromService() && TestABConfigHelper.isRestrictionUser() && !DeviceHelper.isDomeFlavor();
    }

    @Override
    public int restrictionType() {
        return TestABConfigHelper.getFreeToUseMission();
    }

    @Override
    public boolean isRestrictionFree() {
        if (!TestABConfigHelper.isRestrictionUser()) {
            return false;
        }
        // Mission 1 reads the share flag and mission 2 the score flag; any other value, such as 0,
        // yields false. Unlike isRestrictionUser, pro state and flavor aren't checked here.
        if (TestABConfigHelper.getFreeToUseMission() == 1) {
            return AppPrefsKt.instance.getHasShareToFriend();
        } else if (TestABConfigHelper.getFreeToUseMission() == 2) {
            return AppPrefsKt.instance.getHasToScore();
        }
        return false;
    }

    @Override
    public void setShareToFriend(boolean isShared) {
        AppPrefsKt.instance.setShareToFriend(isShared);
    }

    @Override
    public void setToScore(boolean isScored) {
        AppPrefsKt.instance.setToScore(isScored);
    }
}
