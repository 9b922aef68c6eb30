/*
 * ARouter provider contract whose one method, setPushTag, receives an Android Context.
 */
package com.dordeno.vivacut.router.push;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPushService extends IProvider {

    void setPushTag(Context context);

}
