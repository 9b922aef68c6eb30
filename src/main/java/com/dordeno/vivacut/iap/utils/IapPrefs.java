/*
 * Holds one process-wide preference store for in-app purchase flags, here whether a coupon was
 * received. The store is opened in the static initializer, so AppHolder must already hold the
 * application when the class is first touched.
 */
package com.dordeno.vivacut.iap.utils;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppHolder;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

public final class IapPrefs {
  public static final IapPrefs instance;
  private static final SharedPrefs prefs;

  public final boolean isCouponReceived() {
    // Returns false when the key has never been written.
    return prefs.getBoolean("share_pre_is_received_coupon", false);
  }

  public final void setCouponReceived(boolean received) {
    prefs.setBoolean("share_pre_is_received_coupon", received);
  }

  private IapPrefs() {
  }

  static {
    IapPrefs iapPrefs = new IapPrefs();
    instance = iapPrefs;
    Application application = AppHolder.getApplication();
    SharedPrefs sharedPrefs = SharedPrefFactory.newInstance(application.getApplicationContext(), "iap_share_pref");
    prefs = sharedPrefs;
  }
}
