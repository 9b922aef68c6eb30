/*
 * Installs a shared project archive off the main thread while a loading dialog is shown. The
 * dialog is dismissed on the main thread when the install emits its result or fails.
 */
package com.dordeno.vivacut.app.home;

import android.app.Activity;

import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.ui.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class SharedProjectInstaller {
    public static boolean installSharedProject(Activity activity, String filePath) {
        // A null path or activity, or a finishing activity, returns false without showing the
        // dialog.
        if (filePath != null && activity != null && !activity.isFinishing()) {
            LoadingDialog.show(activity);
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    // Runs on the io scheduler; the boolean result only triggers the dismissal and
                    // is not otherwise used.
                    boolean result = EditorRouter.installSharePrjZip(activity, filePath, false, "", false);
                    e.onNext(result);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            LoadingDialog.dismiss();
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // An error also dismisses the dialog, so a failed install does not
                            // leave it on screen.
                            LoadingDialog.dismiss();
                        }
                    });
            // True means the install was started, not that it succeeded.
            return true;
        }
        return false;
    }
}
