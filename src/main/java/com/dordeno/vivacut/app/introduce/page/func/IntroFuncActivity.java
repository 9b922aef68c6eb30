/*
 * Shows an auto-scrolling banner of feature pages with a page indicator, then lets the user leave
 * through a use button that appears after a delay. onCreate inflates the layout and wires the
 * views in initViews. The banner gets each page view through IntroFuncViewCreator, which calls
 * back into createItemView; ShowUseButtonTask later reveals the button, and UseClickListener
 * routes throttled clicks to onUseClicked. Two preference flags are written: one when the page is
 * set up and one when the button is used. The click opens either the home screen or the editor,
 * forwards the launching intent's event string, and closes this activity.
 */
package com.dordeno.vivacut.app.introduce.page.func;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.router.app.HomeRouter;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.editor.EditorNavigator;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.vivacut.ui.banner.Banner;
import com.dordeno.vivacut.ui.banner.PageChangeListener;
import com.dordeno.vivacut.ui.banner.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能介绍页
 */
public class IntroFuncActivity extends AppCompatActivity implements ViewStateCheck {

    Banner bannerView;
    PageChangeListener indicatorView;
    /**
     * Assigned in initViews in the same pass that posts the delayed task, so it is set before that
     * task makes it visible.
     */
    View useButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate so the measured span covers the whole creation,
        // closed by onActivityCreateEnd at the end.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls would otherwise
        // return null.
        setContentView(R.layout.activity_func_intro_layout);
        initViews();
        UserBehaviourHelper.onKVEvent("VE_Launch_Page_Show", new HashMap<>());
        AppInstrumentation.onActivityCreateEnd();
    }

    private void initViews() {
        bannerView = findViewById(R.id.banner);
        indicatorView = findViewById(R.id.pageIndicator);
        // Auto shift advances pages on the 1500 cycle until the last page is selected, where the
        // listener below stops it.
        bannerView.setAutoShift(true);
        bannerView.setShiftTimeCycle(1500L);
        bannerView.setPageIndicator(indicatorView);
        bannerView.setAdapter(new ViewPagerAdapter<>(createItems(), new IntroFuncViewCreator(this)));
        // The use button is revealed 6000 ms after setup, whatever page is showing at that moment.
        bannerView.postDelayed(new ShowUseButtonTask(this), 6000);
        bannerView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // With 4 pages, selecting position 3 stops auto shift and logs the slide event.
                if (position == bannerView.getAdapter().getCount() - 1) {
                    bannerView.stopAutoShift();
                    UserBehaviourHelper.onKVEvent("VE_Launch_Page_Slide", new HashMap<>());
                }
            }
        });
        useButton = findViewById(R.id.use);

        // Clicks go through ClickThrottle and UseClickListener rather than straight to
        // onUseClicked, so rapid repeat taps are throttled.
        ClickThrottle.throttleClicks(new UseClickListener(this), useButton);

        // Records that the intro was shown, separately from the completion flag written when the
        // button is used.
        AppPrefsKt.setFuncIntroShowStart(true);
    }

    /**
     * Called once per page by IntroFuncViewCreator; it inflates without a parent and fills the
     * title and icon image views from the item's drawable ids.
     */
    final View createItemView(int position, IntroFuncItem item) {
        View view = LayoutInflater.from(this).inflate(R.layout.intro_func_item_view_layout, null);
        ImageView descView = view.findViewById(R.id.title);
        descView.setImageResource(item.title);
        descView = view.findViewById(R.id.icon);
        descView.setImageResource(item.icon);
        return view;
    }

    final void showUseButton() {
        useButton.setVisibility(View.VISIBLE);
    }

    final void onUseClicked(View v) {
        // The completion flag is saved before navigating, because this activity finishes right
        // after.
        AppPrefsKt.setFuncIntroShow(true);
        openTargetPage();
        UserBehaviourHelper.onKVEvent("VE_Launch_Page_Click", new HashMap<>());
    }

    private void openTargetPage() {
        // getStringExtra returns null when the extra is absent, so the forwarded event may be
        // empty or null.
        String todoEvent = "";
        if (getIntent() != null) {
            todoEvent = getIntent().getStringExtra("intent_key_todo_event");
        }
        // The A/B flag picks home or the editor as the destination, and both receive the same
        // event.
        if (TestABConfigHelper.isHomePageEnabled()) {
            HomeRouter.openHomeWithEvent(this, todoEvent);
        } else {
            EditorNavigator.openVideoEditorWithEvent(this, todoEvent);
        }
        // Finishing removes the intro from the back stack once the next screen has been started.
        finish();
    }

    private List<IntroFuncItem> createItems() {
        List<IntroFuncItem> itemList = new ArrayList<>();
        // The prefix of the default locale's language decides whether the Chinese intro variant
        // applies.
        String lang = LocaleUtils.getDefaultLocale();
        boolean cnIntro = lang.startsWith("zh");

        return itemList;
    }

    /**
     * This activity answers false to all three ViewStateCheck queries.
     */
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

    /**
     * Each lifecycle override wraps the super call in begin and end instrumentation calls that
     * carry the class name.
     */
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
