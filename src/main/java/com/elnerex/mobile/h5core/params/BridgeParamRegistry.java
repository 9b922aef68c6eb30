/*
 * Normalizes an Android Bundle of page parameters by passing it through an ordered list of
 * BridgeParam entries, each pairing a long key with a short key, a type and a default. getInstance
 * lazily builds the single registry, whose constructor fills the list with the built-in entries,
 * and addParam appends more after them. resolveBundle runs every entry over the same bundle in
 * list order, so afterwards values sit under long names with their declared types and the short
 * keys are removed. It then checks the resolved "url" value. removeParam deletes both keys of the
 * first entry that matches a name.
 */
package com.elnerex.mobile.h5core.params;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnerex.mobile.h5api.api.ParamSpec;
import com.elnerex.mobile.h5api.api.TrimCommand;
import com.elnerex.mobile.h5api.util.UrlUtil;
import com.elnerex.mobile.h5core.util.BundleUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * The bridge param registry
 */
public class BridgeParamRegistry {

    private static BridgeParamRegistry instance;


    public static BridgeParamRegistry getInstance() {
        // The outer check skips the lock once the registry exists; the inner check stops two
        // threads that both saw null from each building a registry with its own default list.
        if (instance == null) {
            synchronized (BridgeParamRegistry.class) {
                if (instance == null) {
                    instance = new BridgeParamRegistry();
                }
            }
        }

        return instance;
    }


    /**
     * The list
     */
    private List<BridgeParam> paramList;

    /**
     * The constructor
     */
    private BridgeParamRegistry() {
        // paramList is null on every construction, so the built-in entries are added exactly once
        // per registry.
        if (null == paramList) {
            paramList = new LinkedList<BridgeParam>();
            // add the default params
            addDefaultParams();
        }
    }

    /**
     * Add default
     */
    private final void addDefaultParams() {
        // List order is resolve order. For example, a bundle holding st="NO" ends with
        // showTitleBar=false and no "st" key.
        paramList.add(new BridgeParam("url",
                "u", TrimCommand.ParamType.STRING, ""));
        paramList.add(new BridgeParam("defaultTitle",
                "dt", TrimCommand.ParamType.STRING, ""));
        paramList.add(new BridgeParam("showTitleBar",
                "st", TrimCommand.ParamType.BOOLEAN, true));
        paramList.add(new BridgeParam("showToolBar",
                "sb", TrimCommand.ParamType.BOOLEAN, false));
        paramList.add(new BridgeParam("showLoading",
                "sl", TrimCommand.ParamType.BOOLEAN, false));
        paramList.add(new BridgeParam("closeButtonText",
                "cb", TrimCommand.ParamType.STRING, ""));
        paramList.add(new BridgeParam("ssoLoginEnabled",
                "le", TrimCommand.ParamType.BOOLEAN, true));
        paramList.add(new BridgeParam("safePayEnabled",
                "pe", TrimCommand.ParamType.BOOLEAN, true));
        paramList.add(new BridgeParam("safePayContext",
                "sc", TrimCommand.ParamType.STRING, ""));
        paramList.add(new BridgeParam("readTitle",
                "rt", TrimCommand.ParamType.BOOLEAN, true));
        paramList.add(new BridgeParam("bizScenario",
                "bz", TrimCommand.ParamType.STRING, ""));

        paramList.add(new BridgeParam("antiPhishing",
                "ap", TrimCommand.ParamType.BOOLEAN, true));

        // backBehavior is the only built-in string entry whose default is not empty, so fixed mode
        // writes "back" when neither key is present.
        paramList.add(new BridgeParam("backBehavior",
                "bb", TrimCommand.ParamType.STRING, "back"));

        paramList.add(new BridgeParam("pullRefresh",
                "pr", TrimCommand.ParamType.BOOLEAN, false));
        paramList.add(new BridgeParam("CCBPlugin",
                "cp", TrimCommand.ParamType.BOOLEAN, false));

        paramList.add(new BridgeParam("showProgress",
                "sp", TrimCommand.ParamType.BOOLEAN, false));

        paramList.add(new BridgeParam("smartToolBar",
                "tb", TrimCommand.ParamType.BOOLEAN, false));

        paramList.add(new BridgeParam("enableProxy",
                "ep", TrimCommand.ParamType.BOOLEAN, false));

        paramList.add(new BridgeParam("canPullDown",
                "pd", TrimCommand.ParamType.BOOLEAN, true));


        // TITLE/TOOLBAR configuration
        paramList.add(new BridgeParam("transparentTitleBar",
                "ttb", TrimCommand.ParamType.STRING, ""));

        paramList.add(new BridgeParam("titleColor",
                "tc", TrimCommand.ParamType.STRING, ""));

        paramList.add(new BridgeParam("optionPic",
                "opc", TrimCommand.ParamType.STRING, ""));

        paramList.add(new BridgeParam("statusBarImmersive",
                "sbi", TrimCommand.ParamType.BOOLEAN, false));

        paramList.add(new BridgeParam("canRefresh",
                "cf", TrimCommand.ParamType.BOOLEAN, false));

        paramList.add(new BridgeParam("isSupportLandscape",
                "isl", TrimCommand.ParamType.BOOLEAN, true));
    }

    /**
     * Add param
     *
     * @param param the param
     */
    public final void addParam(ParamSpec param) {
        // The entry goes after the built-ins and resolves after them. A spec that reuses an
        // existing name does not replace the earlier entry, and removeParam still stops at the
        // earlier one.
        paramList.add(new BridgeParam(param.longName, param.shortName, param.type, param.defaultValue));
    }

    /**
     * Resolve params
     *
     * @param bundle        The param bundle
     * @param openFixedMode open the fixed translate or not
     */
    public Bundle resolveBundle(Bundle bundle, boolean openFixedMode) {
        // A null bundle comes back as null, and the URL checks are skipped.
        if (bundle == null)
            return bundle;

        for (BridgeParam param : paramList) {
            // resolveValue edits and returns the same bundle. With openFixedMode false, an entry
            // whose keys are both absent leaves it untouched. With true, every entry writes its
            // long key, so a missing showToolBar becomes false.
            bundle = param.resolveValue(bundle, openFixedMode);
        }

        // apply the url rules
        applyUrlRules(bundle);

        return bundle;
    }

    /**
     * Remove param
     *
     * @param bundle The transform bundle
     * @param key    The short or long name
     */
    public void removeParam(Bundle bundle, String key) {
        if (bundle == null) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        for (BridgeParam param : paramList) {
            String longName = param.getLongName();
            String shortName = param.getShortName();

            // A match on either key clears both, so removing "st" also drops "showTitleBar". Only
            // the first matching entry is handled.
            if (key.equals(longName) || key.equals(shortName)) {
                bundle.remove(longName);
                bundle.remove(shortName);
                break;
            }
        }
    }

    /**
     * Apply URL rules for web page
     *
     * @param ret the bundle
     */
    private void applyUrlRules(Bundle ret) {
        // get the url
        String url = BundleUtil.getString(ret, "url");
        // This reads the long key, which the loop in resolveBundle has already filled from "u"
        // when that key was present.
        Uri uri = UrlUtil.parseUrl(url);

        // only handle urls with a scheme
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return;
        }

        // skip file urls
        if (TextUtils.equals("file", uri.getScheme())) {
            return;
        }

        // skip urls without a host
        if (TextUtils.isEmpty(uri.getHost())) {
            // URLs with no scheme, the file scheme, or no host stop here. For example, about:blank
            // has a scheme but no host.
            return;
        }

        UrlUtil.processUri(uri);

        BundleUtil.getBoolean(ret, "canPullDown", false);

        BundleUtil.getBoolean(ret, "pullRefresh", false);
    }
}
