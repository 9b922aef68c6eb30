/*
 * Builds the editor draft screen through ARouter via the singleton Companion instance;
 * createDraftFragment returns the navigation result only when it is a Fragment, otherwise null.
 */
package com.dordeno.vivacut.router.draft;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

public final class DraftRouter {
    public static final Companion instance = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Fragment createDraftFragment() {
            Object navigationResult = ARouter.getInstance().build("/VideoEdit//Editor_Draft").navigation();
            // instanceof is false for null too, so a failed navigation yields null rather than a
            // cast error.
            if (navigationResult instanceof Fragment) {
                return (Fragment) navigationResult;
            }
            return null;
        }
    }

}
