/*
 * Hosts the media gallery screen as a single GalleryFragment inside a container layout. onCreate
 * takes the request code from saved state or from the launching intent, copies the intent's
 * gallery options into a Bundle, and adds the fragment only when the container is empty. The
 * request code later chooses the closing animation and is also passed to the fragment. Selected
 * activity results are forwarded to every attached fragment. The lifecycle overrides wrap each
 * superclass call in performance trace begin and end markers.
 */
package com.dordeno.vivacut.gallery;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc Media gallery page
 */
public class GalleryActivity extends BaseConfigurationActivity implements ViewStateCheck {
    /**
     * Set in onCreate and again in buildFragmentArguments. A value of 103 makes finish slide out
     * to the top; any other value slides out to the bottom.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate so it covers the whole creation, and
        // onActivityCreateEnd at the bottom closes it.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ComponentManager.getComponent(IAppService.class).fitSystemUi(this, null);
        if (savedInstanceState != null) {
            // Zero when the key is absent.
            requestCode = savedInstanceState.getInt("activity_save_state_request_key", 0);
        } else {
            requestCode = getIntent().getIntExtra("intent_key_distinguish_requestcode", 0);
        }
        Bundle fragmentArguments = buildFragmentArguments();
        // After a configuration change the fragment manager has already restored the fragment, so
        // adding it again would stack a second copy in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_activity_gallery_container) == null) {
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of losing it if the activity is then destroyed and restored.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_activity_gallery_container
                    , GalleryFragment.newInstance(fragmentArguments)).commitAllowingStateLoss();
        }
        AppInstrumentation.onActivityCreateEnd();
    }

    private Bundle buildFragmentArguments() {
        Intent intent = getIntent();
        if (intent == null) {
            // A null result reaches GalleryFragment.newInstance as null arguments.
            return null;
        }
        int mediaShowCount = intent.getIntExtra("intent_key_media_count", 1073741823);
        String from = intent.getStringExtra("intent_key_media_from");
        boolean processTrim = intent.getBooleanExtra("intent_key_process_trim", true);
        boolean forCollage = intent.getBooleanExtra("intent_key_media_for_collage", false);
        // This overwrites the value onCreate restored from saved state, so whenever an intent
        // exists, the intent's request code is the one used.
        requestCode = intent.getIntExtra("intent_key_distinguish_requestcode", 0);
        boolean isPro = intent.getBooleanExtra("intent_key_is_pro_user", false);
        boolean supportGreenScreen = intent.getBooleanExtra("intent_key_media_support_green_screen", false);
        int mediaShowFlag = getIntent().getIntExtra("intent_key_media_show_mode", 0);
        String categoryID = getIntent().getStringExtra("intent_key_categoryid");
        ArrayList videoSpecList = intent.getParcelableArrayListExtra("intent_key_video_spec_list");
        Bundle bundle = new Bundle();
        bundle.putInt("intent_key_media_count", mediaShowCount);
        // Optional extras are copied only when present, while primitives are always written using
        // the defaults read above.
        if (from != null) {
            bundle.putString("intent_key_media_from", from);
        }
        bundle.putBoolean("intent_key_process_trim", processTrim);
        bundle.putBoolean("intent_key_media_for_collage", forCollage);
        bundle.putInt("intent_key_distinguish_requestcode", requestCode);
        bundle.putInt("intent_key_media_show_mode", mediaShowFlag);
        bundle.putBoolean("intent_key_is_pro_user", isPro);
        bundle.putBoolean("intent_key_media_support_green_screen", supportGreenScreen);
        // Marks the fragment as hosted by this activity. IGalleryServiceImpl.addGalleryFragment
        // sets the same key to false when it embeds the fragment elsewhere.
        bundle.putBoolean("bundle_key_is_from_gallery_activity", true);
        if (categoryID != null) {
            bundle.putString("intent_key_categoryid", categoryID);
        }
        if (videoSpecList != null) {
            bundle.putParcelableArrayList("intent_key_video_spec_list", videoSpecList);

        }
        return bundle;

    }

    @Override
    public void finish() {
        // overridePendingTransition is called right after super.finish so the chosen animations
        // apply to this exit.
        super.finish();
        int enterAnim = R.anim.anim_fade_out;
        // For example, requestCode 103 gives a fade-out plus a slide to the top, and 0 gives a
        // fade-out plus a slide to the bottom.
        int exitAnim = requestCode == 103 ? R.anim.anim_slide_out_to_top : R.anim.anim_slide_out_to_bottom;
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void onLayoutReady() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_activity_gallery_container);
        // The callback does nothing unless the container currently holds a GalleryFragment.
        if (fragment instanceof GalleryFragment) {
            ((GalleryFragment) fragment).refreshMediaPages();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are dropped, including those for 9001; the pro intro's 1400 has none.
        if (data == null && requestCode != 1400) {
            return;
        }
        // Only 9001 and 1400 are forwarded by hand. Every attached fragment receives them, so each
        // one must check whether the result is its own.
        if (requestCode == 9001 || requestCode == 1400) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public boolean canStart() {
        // All three ViewStateCheck methods answer false regardless of the activity's state.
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
    protected void onRestart() {
        // Each lifecycle override places its super call between a begin marker, keyed by class
        // name, and an end marker.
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
