/*
 * Contract for the feedback component as an ARouter provider. FeedBackRouter forwards its init and
 * page-start calls here.
 */
package com.dordeno.vivacut.router.feedback;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface FeedBackService extends IProvider {
    void initFeedBack();

    void startPage(Activity activity);
}
