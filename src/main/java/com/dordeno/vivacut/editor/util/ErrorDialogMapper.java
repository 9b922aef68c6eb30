/*
 * Adapts ErrorProjectManager.dismissAndShare to an RxJava Function, so a stream of String items
 * can dismiss the dialog and share each item from the given context.
 */
package com.dordeno.vivacut.editor.util;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.functions.Function;

class ErrorDialogMapper implements Function {
    private final Context context;
    private final MaterialDialog dialog;

    public ErrorDialogMapper(MaterialDialog materialDialog, Context context) {
        this.dialog = materialDialog;
        this.context = context;
    }

    @Override
    public Object apply(Object object) {
        try {
            // Items must be Strings, since any other type fails the cast.
            return ErrorProjectManager.dismissAndShare(this.dialog, this.context, (String) object);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // 不声明受检异常，原样抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
