/*
 * Immutable result holding an int status and a boolean flag. isStatusOne tests status == 1, and
 * isSuccessful returns the flag, which is false when the one-argument constructor is used.
 */
package com.dordeno.vivacut.router.event;

public class RouterResult {

    public RouterResult(int status) {
        this(status, false);
    }

    public RouterResult(int status, boolean editProBackTemplateGuide) {
        this.status = status;
        this.isEditProBackTemplateGuide = editProBackTemplateGuide;
    }

    public boolean isStatusOne() {
        return status == 1;
    }

    public boolean isSuccessful() {
        return isEditProBackTemplateGuide;
    }

    private final int status;
    private final boolean isEditProBackTemplateGuide;
}
