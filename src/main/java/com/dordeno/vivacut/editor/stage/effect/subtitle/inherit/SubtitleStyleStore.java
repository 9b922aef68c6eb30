/*
 * Saves a subtitle effect's text styling as a JSON row keyed by the current project's database id
 * in the editor's Room database. saveStyle reads word space, line space, alignment, font path,
 * advanced style and text board config from the effect's scale/rotate view state. It falls back to
 * 0 or an empty string wherever a link in that chain is null, wraps the values in
 * AdvSubtitleStyleJsonModel, and serialises and inserts it with Gson on the io scheduler. The
 * singleton holds no state and saveStyle is static.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.inherit;

import android.content.Context;

import com.google.gson.Gson;
import com.dordeno.vivacut.editor.db.room.RoomEditorDataBase;
import com.dordeno.vivacut.editor.db.room.a.SubtitleStyleInherit;
import com.dordeno.vivacut.editor.db.room.a.SubtitleStyleInheritDao;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.AdvSubtitleStyleJsonModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleStyleStore {

    public static final SubtitleStyleStore INSTANCE = new SubtitleStyleStore();

    private SubtitleStyleStore() {
    }

    // Stores the effect's subtitle style for the current project on a background thread.
    public static final void saveStyle(Context context, EffectDataModel effectDataModel) {
        Intrinsics.checkNotNullParameter(context, "context");

        ProjectManager projectManager = ProjectManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(projectManager, "ProjectMgr.getInstance()");
        ProjectItem prjItem = projectManager.getCurrentProjectItem();

        // projectId stays 0 without a current project or its data item; with the check below,
        // nothing is saved in that case, and a null effect is skipped too.
        long projectId = 0L;
        if (prjItem != null && prjItem.mProjectDataItem != null) {
            projectId = prjItem.mProjectDataItem._id;
        }
        if (projectId > 0 && effectDataModel != null) {

            float mWordSpace;
            Object obj;
            float mLineSpace;
            int textAlignment;
            String textFontPath;

            // Each getter chain is null-checked link by link; word and line space fall back to 0.0
            // when the view state, bubble info or default bubble is absent.
            if (effectDataModel.getScaleRotateViewState() != null && effectDataModel.getScaleRotateViewState().mTextBubbleInfo != null && effectDataModel.getScaleRotateViewState().mTextBubbleInfo.getDftTextBubble() != null) {
                mWordSpace = effectDataModel.getScaleRotateViewState().mTextBubbleInfo.getDftTextBubble().mWordSpace;
            } else {
                mWordSpace = 0.0F;
            }

            if (effectDataModel.getScaleRotateViewState() != null && effectDataModel.getScaleRotateViewState().mTextBubbleInfo != null && effectDataModel.getScaleRotateViewState().mTextBubbleInfo.getDftTextBubble() != null) {
                mLineSpace = effectDataModel.getScaleRotateViewState().mTextBubbleInfo.getDftTextBubble().mLineSpace;
            } else {
                mLineSpace = 0.0F;
            }

            // Alignment needs only the bubble info, not the default bubble, and falls back to 0.
            if (effectDataModel.getScaleRotateViewState() != null && effectDataModel.getScaleRotateViewState().mTextBubbleInfo != null) {
                textAlignment = effectDataModel.getScaleRotateViewState().mTextBubbleInfo.getTextAlignment();
            } else {
                textAlignment = 0;
            }

            // The font path is read as an Object and cast; a missing path is stored as an empty
            // string, never null.
            if (effectDataModel.getScaleRotateViewState() != null && (obj = effectDataModel.getScaleRotateViewState().getTextFontPath()) != null) {
                textFontPath = (String) obj;
            } else {
                textFontPath = "";
            }

            // Advanced style and board config stay null when there is no view state; Gson leaves
            // null fields out of the JSON by default.
            AdvSubtitleStyleJsonModel advSubtitleStyleJsonModel = new AdvSubtitleStyleJsonModel(
                    mWordSpace,
                    mLineSpace,
                    textAlignment,
                    textFontPath,
                    effectDataModel.getScaleRotateViewState() != null ? effectDataModel.getScaleRotateViewState().getAdvStyle() : null,
                    effectDataModel.getScaleRotateViewState() != null ? effectDataModel.getScaleRotateViewState().getTextBoardConfig() : null
            );
            // projectId is assigned twice and so cannot be captured by the anonymous Action; this
            // copy is never reassigned and can be.
            long id = projectId;

            // Serialisation and the insert run on an io thread and the caller returns at once;
            // onErrorComplete drops any failure, so a failed write is silent, and the returned
            // disposable is not kept.
            io.reactivex.Completable.fromAction((io.reactivex.functions.Action) new io.reactivex.functions.Action() {
                @Override
                public final void run() {
                    String json = new Gson().toJson(advSubtitleStyleJsonModel);
                    SubtitleStyleInherit styleInherit = new SubtitleStyleInherit();
                    styleInherit.setProjectId(id);
                    Intrinsics.checkNotNullExpressionValue(json, "json");
                    styleInherit.setStyleJson(json);
                    RoomEditorDataBase database = RoomEditorDataBase.Companion.getDatabase(context);
                    // A null database or DAO skips the insert without raising an error.
                    if (database != null) {
                        SubtitleStyleInheritDao subtitleStyleInheritDao = database.getSubtitleStyleInheritDao();
                        if (subtitleStyleInheritDao != null) {
                            subtitleStyleInheritDao.insert(styleInherit);
                        }
                    }
                }
            }).onErrorComplete()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe();
        }
    }
}
