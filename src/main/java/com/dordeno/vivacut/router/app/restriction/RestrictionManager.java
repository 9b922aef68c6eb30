/*
 * Singleton forwarding restriction queries and flag setters to the IRestrictionService component,
 * looked up on every call. Without a component, queries report no restriction, no free state and
 * type 1.
 */
package com.dordeno.vivacut.router.app.restriction;

import com.dordeno.mobile.component.lifecycle.ComponentManager;

import kotlin.Unit;

public final class RestrictionManager {
    public static final RestrictionManager INSTANCE = new RestrictionManager();

    private RestrictionManager() {
    }

    public final boolean isRestrictionUser() {
        final IRestrictionService service = ComponentManager.getComponent(IRestrictionService.class);
        return service != null
                ? service.isRestrictionUser()
                : false;

    }

    /**
     * Fallback 1 equals RESTRICTION_TYPE_SHARE, so callers see the share type while
     * isRestrictionUser reports false.
     */
    public final int restrictionType() {
        final IRestrictionService service = ComponentManager.getComponent(IRestrictionService.class);
        return service != null
                ? service.restrictionType()
                : 1;
    }

    public final boolean isRestrictionFree() {
        final IRestrictionService service = ComponentManager.getComponent(IRestrictionService.class);
        return service != null
                ? service.isRestrictionFree()
                : false;

    }

    /**
     * Returns Unit.INSTANCE when the flag reached the service and null when no component exists,
     * so null means nothing was set.
     */
    public final Unit setShareToFriend(boolean flag) {
        final IRestrictionService service = ComponentManager.getComponent(IRestrictionService.class);
        if (service != null) {
            service.setShareToFriend(flag);
            return Unit.INSTANCE;
        }

        return null;
    }

    public final Unit setToScore(boolean flag) {
        final IRestrictionService service = ComponentManager.getComponent(IRestrictionService.class);
        if (service != null) {
            service.setToScore(flag);
            return Unit.INSTANCE;
        }
        return null;
    }
}
