package com.dordeno.vivacut.app.util;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.Md5Utils;

import java.io.File;

/**
 * Where a promotion media url is kept once downloaded: its key is the MD5 of the url, its file lies under the app's
 * files folder in "predownload", named by the key with the url's extension.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    public static String getUrlKey(String url) {
        return Md5Utils.md5(url);
    }

    public static String getLocalPath(String url) {
        String name = getUrlKey(url);
        int slash = url.lastIndexOf('/');
        int dot = url.lastIndexOf('.');
        int query = url.indexOf('?', Math.max(dot, 0));
        if (dot > slash) {
            name += query > dot ? url.substring(dot, query) : url.substring(dot);
        }
        return new File(new File(AppHolder.getApplication().getFilesDir(), "predownload"), name).getAbsolutePath();
    }
}
