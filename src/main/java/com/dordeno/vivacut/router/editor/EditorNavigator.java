/*
 * Opens editor-area screens by building a router postcard for a fixed route path, attaching extras
 * under string keys, setting enter/exit animations and then navigating from the given activity.
 * Each method is static and stateless. The routes share one chain shape: buildPostcard with the
 * activity's application, the with* extras, withTransition, then navigation. Methods that pass a
 * request code to navigation start the target for a result. Some of them take the code from the
 * caller and others hard-code it. Only some methods return early when the activity is null.
 */
package com.dordeno.vivacut.router.editor;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dordeno.leap.base.router.R;
import com.dordeno.vivacut.router.RouterNavigator;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.model.ClipModelForQC;
import com.dordeno.vivacut.router.model.MediaMissionModel;

import java.util.ArrayList;

public class EditorNavigator {
    /**
     * 进入视频编辑
     *
     * @param fromActivity:  启动页面
     * @param todoCode:      事件类型
     * @param bundle：       media input bundle
     * @param requestCode：  请求码
     * @param resultCode：   返回码
     */
    public static void openVideoEditor(Activity fromActivity, String todoCode, Bundle bundle, int requestCode, int resultCode) {
        // requestCode and resultCode are stored only as int extras, and navigation is called
        // without a request code, so this launch does not itself ask for a result.
        RouterNavigator
                .buildPostcard(fromActivity.getApplication(), "/VideoEdit/VideoEditor")
                .withString("intent_key_todo_event", todoCode)
                .withBundle("intent_key_media_bundle", bundle)
                .withInt("intent_key_request_code", requestCode)
                .withInt("intent_key_result_code", resultCode)
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigation(fromActivity);
    }

    public static void openVideoEditorWithEvent(Activity fromActivity, String todoCode) {
        RouterNavigator
                .buildPostcard(fromActivity.getApplication(), "/VideoEdit/VideoEditor")
                .withString("intent_key_todo_event", todoCode)
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigation(fromActivity);
    }


    public static void openVideoEditorWithProject(Activity fromActivity, String todoCode, String projectFilePath) {
        if (fromActivity == null || TextUtils.isEmpty(projectFilePath)) {
            return;
        }
        RouterNavigator
                .buildPostcard(fromActivity.getApplication(), "/VideoEdit/VideoEditor")
                .withString("intent_key_todo_event", todoCode)
                .withString("intent_key_prj_url", projectFilePath)
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigation(fromActivity);
    }

    /**
     * 打开裁剪界面
     */
    public static void openVideoTrim(Activity fromActivity, String inputPath, boolean isForCollage, int requestCode, VideoSpec spec, String trimFrom) {
        // Only the activity is checked. inputPath, trimFrom and spec are not checked here.
        if (fromActivity == null) {
            return;
        }
        // Uses the activity enter/exit animations rather than the main ones used by the editor
        // routes. The caller's requestCode goes to navigation, so the trim screen is started for a
        // result.
        RouterNavigator
                .buildPostcard(fromActivity.getApplication(), "/VideoEdit/VideoTrim")
                .withString("intent_key_video_file_path", inputPath)
                .withString("intent_key_video_trim_from", trimFrom)
                .withBoolean("intent_key_video_for_collage", isForCollage)
                .withParcelable("intent_key_video_spec", spec)
                .withTransition(R.anim.anim_activity_enter, R.anim.anim_activity_exit)
                .navigation(fromActivity, requestCode);
    }


    /**
     * 打开视频提取界面
     *
     * @param fromActivity start Activity
     * @param inputPath    input file path
     * @param requestCode  request Code
     */
    public static void openVideoExtract(Activity fromActivity, String inputPath, int requestCode) {
        // getApplication() is called on fromActivity directly, so callers must pass a non-null
        // activity.
        RouterNavigator
                .buildPostcard(fromActivity.getApplication(), "/VideoEdit/VideoExtract")
                .withString("intent_key_video_file_path", inputPath)
                .withTransition(R.anim.anim_activity_enter, R.anim.anim_activity_exit)
                .navigation(fromActivity, requestCode);
    }

    /**
     * 进入快速剪辑 QuickCutPage
     */
    public static void openQuickCutByClips(Activity fromActivity, ArrayList<ClipModelForQC> videoList) {
        // Shares the QuickCut route with openQuickCutByFiles. The two are told apart only by the
        // extra key that holds the list (clip list here). The request code is fixed at 122, so
        // result handling must match on that value.
        RouterNavigator.buildPostcard(fromActivity.getApplication(), "/VideoEdit/QuickCut")
                .withParcelableArrayList("intent_key_quick_cut_clip_list", videoList)
                .withTransition(R.anim.anim_activity_enter, R.anim.anim_activity_exit)
                .navigation(fromActivity, 122);

    }

    public static void openQuickCutByFiles(ArrayList<MediaMissionModel> list, Activity activity) {
        // Takes the list before the activity, the reverse of openQuickCutByClips, and uses the
        // fixed request code 121 with the file-list key.
        RouterNavigator.buildPostcard(activity.getApplication(), "/VideoEdit/QuickCut")
                .withParcelableArrayList("intent_key_quick_cut_file_list", list)
                .withTransition(R.anim.anim_activity_enter, R.anim.anim_activity_exit)
                .navigation(activity, 121);
    }

    public static void openTemplatePreview(Activity fromActivity, String templateId, int requestCode, boolean needDownload) {
        // A null activity returns early. templateId is not checked, and needDownload is sent under
        // the auto-download key.
        if (fromActivity == null) {
            return;
        }
        RouterNavigator
                .buildPostcard(fromActivity.getApplication(), "/VideoEdit/TemplatePreviewPage")
                .withString("intent_key_templateid", templateId)
                .withBoolean("intent_key_auto_download", needDownload)
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigation(fromActivity, requestCode);
    }

    /**
     * 打开预览页面
     */
    public static void openPreview(Activity fromActivity, int chooseIndex, boolean useMusic) {
        if (fromActivity == null) {
            return;
        }
        // chooseIndex is sent under the init-time key and useMusic under the auto-play key. The
        // request code is fixed at 124 rather than supplied by the caller.
        RouterNavigator
                .buildPostcard(fromActivity.getApplication(), "/VideoEdit/PreView")
                .withInt("intent_key_edit_preview_init_time", chooseIndex)
                .withBoolean("intent_key_edit_preview_auto_play", useMusic)
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigation(fromActivity, 124);
    }
}
