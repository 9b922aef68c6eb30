/*
 * Provider contract for restriction status, type and free state, with setters for share and score
 * flags. Type codes are 1 for share and 2 for score; Companion is a memberless singleton with a
 * private constructor.
 */
package com.dordeno.vivacut.router.app.restriction;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IRestrictionService extends IProvider {
    int RESTRICTION_TYPE_SCORE = 2;
    int RESTRICTION_TYPE_SHARE = 1;

    boolean isRestrictionUser();

    int restrictionType();

    boolean isRestrictionFree();

    void setShareToFriend(boolean flag);

    void setToScore(boolean flag);

    RestrictionCompanion Companion = RestrictionCompanion.INSTANCE;

    static final class RestrictionCompanion {
        static final RestrictionCompanion INSTANCE = new RestrictionCompanion();

        private RestrictionCompanion() {
        }
    }
}
