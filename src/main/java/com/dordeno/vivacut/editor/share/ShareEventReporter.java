/*
 * Reports share-app dialog analytics as key-value events through UserBehaviourHelper. It sends one
 * event when the dialog is shown and one when a platform button is tapped, each tagged with where
 * it came from.
 */
package com.dordeno.vivacut.editor.share;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import kotlin.jvm.internal.Intrinsics;
import java.util.HashMap;

public final class ShareEventReporter {

    public final static ShareEventReporter instance = new ShareEventReporter();

    private ShareEventReporter() {
    }

    //弹窗展示
    public final static void trackDialogShow(String where) {
        // A null argument throws before any event is sent; where is the only parameter.
        Intrinsics.checkNotNullParameter(where, "where");
        HashMap<String, String> params = new HashMap<>();
        params.put("where", where);
        UserBehaviourHelper.onKVEvent("VE_Share_App_Dialog_Show", params);
    }

    //平台按钮点击
    public final static void trackDialogClick(String where, String sns) {
        // Uses the same where key as the show event, with the chosen platform under SNS.
        Intrinsics.checkNotNullParameter(where, "where");
        Intrinsics.checkNotNullParameter(sns, "sns");
        HashMap<String, String> params = new HashMap<>();
        params.put("where", where);
        params.put("SNS", sns);
        UserBehaviourHelper.onKVEvent("VE_Share_App_Dialog_Click", params);
    }

}
