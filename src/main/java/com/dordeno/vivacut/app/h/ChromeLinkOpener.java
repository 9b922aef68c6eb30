/*
 * Stateless singleton that reports a link to MediaSourceSdk with the Chrome package name as the
 * target app. The activity, source, id or name and base link are passed through unchanged.
 */
package com.dordeno.vivacut.app.h;

import android.app.Activity;

import com.dordeno.mobile.platform.mediasource.MediaSourceSdk;

public final class ChromeLinkOpener {
  public static final ChromeLinkOpener instance = new ChromeLinkOpener();

  private ChromeLinkOpener() {
  }

  public final void openInChrome(Activity act, String from, String idOrName,
                                 String baseLink) {
    MediaSourceSdk.reportLink(act, from, idOrName, baseLink, "com.android.chrome");
  }
}
