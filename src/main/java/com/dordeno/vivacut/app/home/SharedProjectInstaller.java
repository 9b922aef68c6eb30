package com.dordeno.vivacut.app.home;

import android.app.Activity;

import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.ui.LoadingDialog;

import b.a.m;
import b.a.n;
import b.a.o;

public class SharedProjectInstaller {
    /**
     * Returns true once installation is scheduled, not when it succeeds. Returns false for a null
     * path or activity, or a finishing activity.
     */
    public static boolean installSharedProject(Activity activity, String filePath) {
        if (filePath != null && activity != null && !activity.isFinishing()) {
            LoadingDialog.show(activity);
            m.a(new o<Boolean>() {
                @Override
                public void a(n<Boolean> e) throws Exception {
                    boolean result = EditorRouter.installSharePrjZip(activity, filePath, false, "", false);
                    e.onNext(result);
                }
            }).f(b.a.j.a_2.aOk())
                    .e(b.a.a.b.a_2.aMX())
                    .j(new b.a.e.e_2<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // The dialog is dismissed whatever the install result. The boolean
                            // itself is not checked.
                            LoadingDialog.dismiss();
                        }
                    });
            return true;
        }
        return false;
    }
}
