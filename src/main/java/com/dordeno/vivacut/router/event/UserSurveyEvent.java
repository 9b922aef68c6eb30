/*
 * Immutable event carrying one flag, with value semantics. Two instances are equal exactly when
 * their flags match, hashCode maps true to 1 and false to 0 so equal events hash alike, and
 * toString prints the flag.
 */
package com.dordeno.vivacut.router.event;

public final class UserSurveyEvent {
    private final boolean shouldShowUserSurvey;

    public UserSurveyEvent(boolean shouldShowUserSurvey) {
        this.shouldShowUserSurvey = shouldShowUserSurvey;
    }

    public final boolean getShouldShowUserSurvey() {
        return this.shouldShowUserSurvey;
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once; null or another type fails the instanceof check and
        // yields false.
        if (this != other) {
            if (other instanceof UserSurveyEvent) {
                UserSurveyEvent otherEvent = (UserSurveyEvent)other;
                if (this.shouldShowUserSurvey == otherEvent.shouldShowUserSurvey) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return this.shouldShowUserSurvey ? 1 : 0;
    }

    @Override
    public String toString() {
        return "UserSurveyEvent(shouldShowUserSurvey=" + this.shouldShowUserSurvey + ")";
    }
}
