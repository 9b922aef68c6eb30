package com.dordeno.vivacut.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.vivacut.app.h.ChromeLinkOpener;
import com.dordeno.vivacut.app.event.TodoEvent;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.app.introduce.page.DemoDownloadPopup;
import com.dordeno.vivacut.app.introduce.page.IntroduceActivity;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceModel;
import com.dordeno.vivacut.app.todo.TodoActionDispatcher;
import com.dordeno.vivacut.app.util.SocialLinkOpener;
import com.dordeno.vivacut.hybrid.HybridPageLauncher;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.crash.CrashLogger;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.router.feedback.FeedBackRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.todocode.BaseTodoInterceptor;
import com.dordeno.vivacut.router.todocode.TODOParamModel;
import com.dordeno.vivacut.sns.share.ShareContent;
import com.dordeno.vivacut.sns.share.ShareDialog;
import com.ixnoria.cut.biz.tutorial.router.TutorialRouter;
import com.elnerex.mobile.h5core.ui.H5Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTodoInterceptorImpl extends BaseTodoInterceptor {
    @Override // com.dordeno.vivacut.router.todocode.BaseTodoInterceptor
    public boolean executeTodo(Activity activity, TODOParamModel model, Bundle bundle) {
        String packageName;
        // The nested switches share one rule: a case either returns here or breaks out to the
        // download tail below. Only 170001 and 290000 to 290009 break, and any code matched by no
        // case returns false.
        switch (model.todoCode) {
            case 102:
                // Code 102 is accepted with no action; getTodoCodeName maps only this code to a
                // name.
                return true;
            case 902:
            case 280000:
                if (!NetworkUtils.isNetworkConnected(true)) {
                    return false;
                }
                String useHybrid = "";
                // A payload that fails to parse leaves useHybrid empty, so nothing is launched,
                // yet true is still returned.
                try {
                    useHybrid = new JSONObject(model.jsonParam).optString("useHybrid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the exact string "1" opens the parsed URL; any other value, or a missing
                // key, is consumed with no page opened.
                if ("1".equals(useHybrid)) {
                    AppServiceHelper.startActivity(parserUrl(model.jsonParam), bundle);
                }
                return true;
            case 310000:
                TodoEvent event = TodoEvent.fromJson(model.jsonParam);
                // A payload that yields no event is still reported as handled.
                if (event == null) {
                    return true;
                }
                if (activity instanceof H5Activity) {
                    activity.finish();
                }
                EventBus.getDefault().post(event);
                return true;
            case 500002:
                try {
                    // True is returned whether or not the payload parses or holds a url;
                    // ChromeLinkOpener is called only for a non-empty one.
                    String url = new JSONObject(model.jsonParam).optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        ChromeLinkOpener.instance.openInChrome(activity, "Banner", "qulink", url);
                        return true;
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            case 510000:
                new TodoActionDispatcher(model, activity).dispatchTodoAction();
                return true;
            case 62006000:
                if (NetworkUtils.isNetworkConnected(true)) {
                    // A null bundle is replaced with an empty one before the page is opened.
                    HybridPageLauncher.openPage(parserUrl(model.jsonParam), bundle == null ? new Bundle() : bundle);
                    return true;
                }
                return false;
            default:
                switch (model.todoCode) {
                    case 16004:
                    case 16005:
                        return true;
                    case 16006:
                    case 16007:
                        // The pro home is opened from the application context with an empty string
                        // and a callback that ignores the outcome; 16004 and 16005 above are only
                        // consumed.
                        IapRouter.launchProHome(AppHolder.getApplication(), "", success -> {
                            // the result of the pro page is not used here
                        });
                        return true;
                    default:
                        switch (model.todoCode) {
                            case 170001:
                                // handled by the download below
                                break;
                            case 170002:
                                // Whether the preview opens for this code depends on the current
                                // screen; the test lives in showProjectPreview.
                                showProjectPreview(activity, model);
                                return true;
                            case 180001:
                                try {
                                    JSONObject jsonObject = new JSONObject(model.jsonParam);
                                    String snsType = jsonObject.optString("snstype");
                                    // The link comes from vvcUrl, url or fileurl in that order,
                                    // and when h5Url is empty the same link also serves as the H5
                                    // URL.
                                    String parserUrl = parserUrl(model.jsonParam);
                                    String parserH5Url = parserH5Url(model.jsonParam);
                                    if (TextUtils.isEmpty(parserH5Url)) {
                                        parserH5Url = parserUrl;
                                    }
                                    SocialLinkOpener.shareToSns(activity, snsType, parserUrl, parserH5Url);
                                    return true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return true;
                                }
                            case 180002:
                                showShareDialog(activity, model);
                                return true;
                            default:
                                switch (model.todoCode) {
                                    case 270000:
                                        AppServiceHelper.startActivity(EditorRouter.getEditLessonUrl(), bundle);
                                        return true;
                                    case 270001:
                                        TutorialRouter.openTutorial(AppHolder.getApplication());
                                        return true;
                                    default:
                                        switch (model.todoCode) {
                                            case 290000:
                                            case 290001:
                                            case 290002:
                                            case 290003:
                                            case 290004:
                                            case 290005:
                                            case 290006:
                                            case 290007:
                                            case 290008:
                                            case 290009:
                                                // handled by the download below
                                                break;
                                            default:
                                                switch (model.todoCode) {
                                                    case 300000:
                                                    case 300001:
                                                    case 300002:
                                                    case 300003:
                                                    case 300004:
                                                    case 300005:
                                                    case 300006:
                                                    case 300007:
                                                    case 300008:
                                                        // For these codes the screen test in
                                                        // showProjectPreview always passes, because their
                                                        // code differs from 170002.
                                                        showProjectPreview(activity, model);
                                                        return true;
                                                    default:
                                                        switch (model.todoCode) {
                                                            case 62007000:
                                                                try {
                                                                    // A payload that fails to parse yields an empty
                                                                    // package name, which is consumed without opening
                                                                    // the market.
                                                                    packageName = new JSONObject(model.jsonParam).optString("packageName");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    packageName = "";
                                                                }
                                                                if (!TextUtils.isEmpty(packageName)) {
                                                                    EditorRouter.launchMarket(activity, packageName);
                                                                    return true;
                                                                }
                                                                return true;
                                                            case 62007001:
                                                                FeedBackRouter.startPage(activity);
                                                                return true;
                                                            default:
                                                                return false;
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
        if (!NetworkUtils.isNetworkConnected(true)) {
            return false;
        }
        String downloadUrl = parserUrl(model.jsonParam);
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        // Returns true as soon as the permission flow starts; the popup may still never show if
        // permission is denied or the activity finishes.
        gotoDownload(activity, model, bundle, downloadUrl);
        return true;
    }

    @Override // com.dordeno.vivacut.router.todocode.BaseTodoInterceptor
    public String getTodoCodeName(int todoCode) {
        // Only code 102 has a name; every other code gets null.
        if (todoCode != 102) {
            return null;
        }
        return "test";
    }

    private void showShareDialog(Activity activity, TODOParamModel model) {
        try {
            JSONObject jsonObject = new JSONObject(model.jsonParam);
            String shareTitle = jsonObject.optString("shareTitle");
            String shareDesc = jsonObject.optString("shareDesc");
            String shareLink = jsonObject.optString("shareLink");
            String shareImgSrc = jsonObject.optString("shareImgSrc");
            // The share link is passed as the content's tags, and the last argument is true
            // whenever DeviceHelper.isDomeFlavor is false. Any parse or build failure is printed,
            // and no dialog is shown.
            new ShareDialog(activity, new ShareContent.Builder().setTitle(shareTitle).setImagePath(shareImgSrc).setTags(shareLink).setDescription(shareDesc).build(), 2, !DeviceHelper.isDomeFlavor()).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProjectPreview(Activity activity, TODOParamModel model) {
        try {
            // Code 170002 needs the home screen with its draft fragment absent or hidden, or a
            // screen whose simple class name is VideoEditActivity while the export fragment is in
            // the background; every other code passes the last clause. The second clause is
            // evaluated only when the draft fragment is non-null, so its isHidden call never meets
            // null.
            boolean canShowPreview = (activity instanceof HomePageActivity && ((HomePageActivity) activity).getDraftFragment() == null)
                    || (activity instanceof HomePageActivity && ((HomePageActivity) activity).getDraftFragment().isHidden())
                    || ("VideoEditActivity".equals(activity.getClass().getSimpleName()) && EditorRouter.isExportFragmentInBackground().booleanValue())
                    || model.todoCode != 170002;
            if (canShowPreview) {
                // creatModels throws when width or height is missing or not a number, and the
                // empty catch then drops the preview without any trace.
                IntroduceActivity.start(activity, "", model.todoCode + "", model.jsonParam, creatModels(new JSONObject(model.jsonParam)), false);
            }
        } catch (Exception e) {
        }
    }

    private void gotoDownload(final Activity activity, final TODOParamModel model, final Bundle bundle, final String downloadUrl) {
        try {
            IPermissionDialog iPermissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
            // The component is fetched before the activity check. A NullPointerException from a
            // null component, or any other failure, lands in the catch and is sent to CrashLogger
            // as a NullPointerException with a fixed message.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            iPermissionDialog.checkPermission(activity, new PermissionCallback() {
                @Override // com.dordeno.vivacut.router.app.permission.PermissionCallback
                public void onDenied() {
                }

                @Override // com.dordeno.vivacut.router.app.permission.PermissionCallback
                public void onGrant() {
                    // Checked again because the grant can arrive after the activity has begun
                    // finishing.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Anchored to the activity's content view and given the download URL, the code
                    // boxed as an Integer, and the raw payload.
                    DemoDownloadPopup demoDownloadPopup = new DemoDownloadPopup(activity, activity.findViewById(android.R.id.content), downloadUrl, "", Integer.valueOf(model.todoCode), model.jsonParam);
                    // A missing key reads as 0 from getInt, so project mode is set only when the
                    // value is exactly 1.
                    if (bundle != null && bundle.getInt("key_start_hybird_from") == 1) {
                        demoDownloadPopup.setProjectMode(true);
                    }
                    demoDownloadPopup.show();
                }
            });
        } catch (Exception e) {
            CrashLogger.logException(new NullPointerException("Show downloadPop failed"));
        }
    }

    /**
     * Builds the single-entry list IntroduceActivity takes from flat payload fields, with preview
     * falling back to preview_url and project falling back to project_url, then vvcUrl. Example:
     * {"preview_url":"p.mp4","vvcUrl":"v","width":"720","height":"1280"} gives one video bean for
     * p.mp4 sized 720 by 1280 and a button URL of v.
     */
    private ArrayList<IntroduceModel> creatModels(JSONObject jsonObject) {
        String preview = jsonObject.optString("preview");
        String project = jsonObject.optString("project");
        if (TextUtils.isEmpty(preview)) {
            preview = jsonObject.optString("preview_url");
        }
        if (TextUtils.isEmpty(project)) {
            project = jsonObject.optString("project_url");
        }
        if (TextUtils.isEmpty(project)) {
            project = jsonObject.optString("vvcUrl");
        }
        String height = jsonObject.optString("height");
        String width = jsonObject.optString("width");
        String description = jsonObject.optString("description");
        String title = jsonObject.optString("title");
        IntroduceModel.UrlArrayBean urlArrayBean = new IntroduceModel.UrlArrayBean();
        urlArrayBean.setUrl(preview);
        // A missing height or width makes optString return an empty string, so Integer.parseInt
        // throws NumberFormatException; nothing here catches it.
        urlArrayBean.setHeight(Integer.parseInt(height));
        urlArrayBean.setWidth(Integer.parseInt(width));
        urlArrayBean.setType("video");
        ArrayList<IntroduceModel.UrlArrayBean> urlList = new ArrayList<>();
        urlList.add(urlArrayBean);
        IntroduceModel introduceModel = new IntroduceModel();
        introduceModel.setDescription(description);
        introduceModel.setTitle(title);
        introduceModel.setButtonurl(project);
        introduceModel.setUrlarray(urlList);
        ArrayList<IntroduceModel> modelList = new ArrayList<>();
        modelList.add(introduceModel);
        return modelList;
    }

    private String getEditorTodoCode(JSONObject jsonObject) {
        try {
            return jsonObject.optString("editor_todocode");
        } catch (Exception e) {
            return null;
        }
    }

    private void recordOperationActivity(String todoCode, String todoContent) {
        HashMap eventParams = new HashMap();
        eventParams.put("todocode", "{todoCode:" + todoCode + ",todoContent:" + todoContent + "}");
        UserBehaviourHelper.onKVEvent("Operation_Activity_Path_Todocode_Click", eventParams);
    }

    /**
     * Tries vvcUrl, then url, then fileurl, keeping the first non-empty one. An unparsable
     * payload, or one with none of the keys, gives an empty string.
     */
    private static String parserUrl(String jsonParam) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            url = jsonObject.optString("vvcUrl");
            if (TextUtils.isEmpty(url)) {
                url = jsonObject.optString("url");
            }
            if (TextUtils.isEmpty(url)) {
                return jsonObject.optString("fileurl");
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Returns an empty string both when h5Url is absent and when the payload cannot be parsed.
     */
    private static String parserH5Url(String jsonParam) {
        String h5Url;
        try {
            h5Url = new JSONObject(jsonParam).optString("h5Url");
        } catch (Exception e) {
            e.printStackTrace();
            h5Url = "";
        }
        return h5Url;
    }

    /**
     * A missing key gives optInt's 0; the fallback 3 applies only when the payload itself fails to
     * parse.
     */
    public static int getFrontCloseTime(String jsonParam) {
        try {
            return new JSONObject(jsonParam).optInt("front_close_time");
        } catch (Exception e) {
            e.printStackTrace();
            return 3;
        }
    }

    /**
     * Likewise, a missing videotype gives 0, and 1 is returned only when parsing fails.
     */
    public static int getVideoType(String jsonParam) {
        try {
            return new JSONObject(jsonParam).optInt("videotype");
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
