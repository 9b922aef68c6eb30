/*
 * Offers a share dialog that, once used, removes the end film clip, and shows it. The companion
 * hands out one holder that is created lazily. tryShowShareDialog checks the user and the stored
 * preference and then calls showShareDialog. That method builds a dialog whose callbacks remove
 * the clip and store a preference flag, and it opens a fresh dialog with the same arguments after
 * an error or after a completion with no start before it.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import android.app.Activity;
import android.content.Context;

import com.dordeno.sns.base.share.ShareCallback;
import com.dordeno.vivacut.editor.share.FreeUseShareDialog;
import com.dordeno.vivacut.editor.share.ShareConfig;
import com.dordeno.vivacut.editor.stage.effect.base.EditorTipPrefs;
import com.dordeno.vivacut.router.device.DeviceUserProxy;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;

public final class ClipEditStageHolder {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ClipEditStageHolder getInstance() {
            return ClipEditStageHolder.getInstanceLazy().getValue();
        }
    }
    /**
     * Built on the first getValue call, so every getInstance call returns the same holder.
     */
    private static final Lazy<ClipEditStageHolder> instanceLazy = LazyKt.lazy(ClipEditStageHolder::new);

    public static final Lazy<ClipEditStageHolder> getInstanceLazy() {
        return instanceLazy;
    }

    /**
     * Returns true only when it opened the dialog. It returns false for pro users, a null model or
     * activity, a clip that is not the end film, or when has_share_delete_end_film is already
     * true. modelList and clipApi must be non-null even on those paths.
     */
    public final boolean tryShowShareDialog(final Activity activity, final ClipModel model, final int index, final List<ClipModel> modelList, final ClipEditCallback clipApi, boolean b) {
        Intrinsics.checkNotNullParameter(modelList, "modelList");
        Intrinsics.checkNotNullParameter(clipApi, "clipApi");
        if (IapRouter.isProUser() || model == null || activity == null || EditorTipPrefs.Companion.getPrefs().getBoolean("has_share_delete_end_film", false) || !model.isEndFilm()) {
            return false;
        }
        showShareDialog(activity, model, index, modelList, clipApi, b);
        return true;
    }

    private final void showShareDialog(final Activity activity, final ClipModel model, final int index, final List<ClipModel> modelList, final ClipEditCallback clipApi, final boolean b) {
        // Shared by this dialog's callbacks only; each showShareDialog call makes its own, so a
        // re-shown dialog starts at false.
        Ref.BooleanRef isShareCompleted = new Ref.BooleanRef();
        isShareCompleted.element = false;

        Context context = activity;
        // Both the share targets and the link depend on the device's country code.
        Integer[] shareResIds = ShareConfig.companion.getShareResIds(DeviceUserProxy.getCountryCode());
        String shareLink = ShareConfig.companion.getShareLink(DeviceUserProxy.getCountryCode());

        // Sharing removes the end film clip; failed or unfinished shares bring the dialog back
        ShareCallback callback = new ShareCallback() {
            @Override
            public void onShareStart(int platform) {
                // The flag makes the preference write and the removal run once per dialog, however
                // many start or cancel events arrive.
                if (!isShareCompleted.element) {
                    isShareCompleted.element = true;
                    // Once stored, later tryShowShareDialog calls return false.
                    EditorTipPrefs.Companion.getPrefs().setBoolean("has_share_delete_end_film", true);
                    ArrayList<ClipModel> deleteList = new ArrayList<>(1);
                    deleteList.add(model);
                    clipApi.removeClips(index, deleteList, 0);
                }
            }

            @Override
            public void onShareCancel(int platform) {
                // Cancelling does what a start does: it sets the flag, so the dialog is not
                // offered again, and removes the clip once.
                onShareStart(platform);
            }

            @Override
            public void onShareError(int platform, int errorCode, String msg) {
                Intrinsics.checkNotNullParameter(msg, "errorMsg");
                // Opens a new dialog whatever the flag holds.
                showShareDialog(activity, model, index, modelList, clipApi, b);
            }

            @Override
            public void onShareComplete(int platform) {
                // After a start the flag is true and completion does nothing.
                if (!isShareCompleted.element) {
                    showShareDialog(activity, model, index, modelList, clipApi, b);
                }
            }
        };

        FreeUseShareDialog shareDialog = new FreeUseShareDialog(context, shareResIds, shareLink, callback);
        shareDialog.showDialog();
    }
}
