/*
 * Hosts the pro home screen: onCreate copies the launching intent's "iap_from_params" and "extend"
 * extras into a Bundle, logs the "pro_home" entrance through KeyValueStore, and installs a
 * DefaultProHomeFragment with those arguments as the whole content view. The start, resume and
 * restart overrides wrap each super call in AppInstrumentation begin/end hooks, and finish applies
 * the pro home close animations.
 */
package com.dordeno.vivacut.iap.home;

import android.os.Bundle;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.fragment.DefaultProHomeFragment;
import com.dordeno.vivacut.iap.track.KeyValueStore;
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity;

public class ProHomeActivity extends BaseConfigurationActivity implements ViewStateCheck {
    private DefaultProHomeFragment homeFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and is closed by onActivityCreateEnd at the end,
        // so the timing also covers the fragment setup.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        String fromTypeKey = getIntent().getStringExtra("iap_from_params");
        String extendTypeKey = getIntent().getStringExtra("extend");
        Bundle params = new Bundle();
        params.putString("iap_from_params", fromTypeKey);
        params.putString("extend", extendTypeKey);
        // 字段记录
        KeyValueStore.SubscribeEntranceStore.log("pro_home");
        // The field starts null on each new instance, so this branch runs on every onCreate;
        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved instead of throwing.
        if (null == homeFragment) {
            homeFragment = new DefaultProHomeFragment();
            homeFragment.setArguments(params);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, homeFragment).commitAllowingStateLoss();
        }
        AppInstrumentation.onActivityCreateEnd();
    }
    
    @Override
    public boolean canStart() {
        return false;
    }
    
    @Override
    public boolean canStop() {
        return false;
    }
    
    @Override
    public boolean canPause() {
        return false;
    }
    
    @Override
    public void onLayoutReady() {
        
    }
    
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close in/out animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.anim_pro_home_close_in, R.anim.anim_pro_home_close_out);
    }
    
    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }
    
    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }
    
    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
    
}
