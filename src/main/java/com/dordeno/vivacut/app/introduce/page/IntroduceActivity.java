package com.dordeno.vivacut.app.introduce.page;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.ViewState;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceItemModel;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceMediaItem;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceModel;
import com.dordeno.vivacut.app.util.AppConfigHolder;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.ui.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every ViewStateCheck query on this screen answers false.
 */
public class IntroduceActivity extends AppCompatActivity implements ViewState.ViewStateCheck {
    
    private LinearLayout dotContainer;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    /**
     * Starts at -1 so the first selectPage(0) has no previous dot or page to unfocus.
     */
    private int currentPage = -1;
    /**
     * Filled once by loadItems; index i is the same page in the pager and the same dot in
     * dotContainer.
     */
    private List<IntroduceItemModel> items = new ArrayList<>();

    /**
     * Overwritten from the intent in loadItems, passed to every item view, and also consulted by
     * onBackPressed.
     */
    private boolean showSkip = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        // Requests the orientation before super.onCreate and before the layout is inflated.
        lockOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_layout);
        AppConfigHolder.instance.onIntroducePageCreate();
        // Forces the window to fill the screen in both dimensions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The key must match the one written by start().
        ArrayList<IntroduceModel> introduceModels = getIntent().getParcelableArrayListExtra("intent_key_introduce_info");
        boolean loadResult = loadItems(introduceModels);
        if(!loadResult) {
            finish();
            // The early-return path still closes the trace opened by startActivityTrace.
            AppInstrumentation.onActivityCreateEnd();
            return;
        }
        initViews();
        initPager();
        AppInstrumentation.onActivityCreateEnd();
    }


    /**
     * Returns false, after finishing the activity itself, when the list is null or empty;
     * otherwise builds one IntroduceItemModel per input model in order.
     */
    private boolean loadItems(List<IntroduceModel> introduceModels) {
        if(introduceModels == null || introduceModels.size() == 0) {
            finish();
            return false;
        }
        String todoCode = getIntent().getStringExtra("intent_key_introduce_todocode");
        String todoContent = getIntent().getStringExtra("intent_key_introduce_todocontent");
        String vcmId = getIntent().getStringExtra("intent_key_introduce_vcm_id");
        showSkip = getIntent().getBooleanExtra("intent_key_show_skip", true);

        // Logged once per launch, and only when the list is non-empty.
        trackPageEnter(vcmId);

        for (IntroduceModel introduceModel : introduceModels) {
            ArrayList<IntroduceMediaItem> mediaItems = new ArrayList<>();
            List<IntroduceModel.UrlArrayBean> models = introduceModel.getUrlArray();
            // A model with a null or empty url array still becomes a page, with an empty media
            // list.
            if (models != null && models.size() > 0) {
                for(IntroduceModel.UrlArrayBean urlArrayBean : models) {
                    // Anything other than the exact string "video" counts as an image, including a
                    // null type, because "video".equals(null) is false.
                    boolean isImage = !"video".equals(urlArrayBean.getType());
                    mediaItems.add(new IntroduceMediaItem.Builder()
                            .isImage(isImage)
                            .previewUrl(urlArrayBean.getUrl())
                            .coverUrl(urlArrayBean.getCoverurl())
                            .width(urlArrayBean.getWidth())
                            .height(urlArrayBean.getHeight())
                            .build());
                }
            }

            IntroduceItemModel introduceItemModel = new IntroduceItemModel.Builder()
                    .title(introduceModel.getTitle())
                    .desc(introduceModel.getDescription())
                    .todoCode(NumberUtils.parseInt(todoCode))
                    .todoContent(todoContent)
                    .mediaItem(mediaItems)
                    .buttonUrl(introduceModel.getButtonurl())
                    .vcmId(vcmId)
                    .buttonText(introduceModel.getButtontext())
                    .build();
            items.add(introduceItemModel);
        }

        // Each input model adds exactly one item, so a non-empty input always yields true here.
        return items != null && items.size() != 0;
    }

    private void trackPageEnter(String vcmId) {
        // Holds a single VCMID entry; vcmId is null when the extra was not supplied.
        HashMap<String, String> map = new HashMap<>(1);
        map.put("VCMID", vcmId);
        UserBehaviourHelper.onKVEvent("Media_buy_page_enter", map);
    }

    private void initViews() {
        dotContainer = findViewById(R.id.dot_container);
        viewPager = findViewById(R.id.viewPager);
        initDots();
    }

    private void initDots() {
        // With a single page no dots are drawn, so later getChildAt lookups in selectPage return
        // null and are skipped.
        if(items.size() <= 1) {
            return;
        }
        // Clears any earlier dots so a second call does not double them.
        dotContainer.removeAllViews();
        for(int i = 0; i < items.size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each dot is 8dp square, and every dot after the first gets a 10dp start margin; for
            // example, three pages give 3 × 8 + 2 × 10 = 44dp of dots.
            params.width = DimenUtils.dpToPixel(getApplicationContext(), 8);
            params.height = DimenUtils.dpToPixel(getApplicationContext(), 8);
            if(i > 0) {
                params.setMarginStart(DimenUtils.dpToPixel(getApplicationContext(), 10));
            }
            imageView.setImageResource(R.drawable.introduce_pager_dot_1);
            dotContainer.addView(imageView, params);
        }
    }

    private void initPager() {
        ArrayList<IntroduceItemView> itemViews = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            IntroduceItemModel itemModel = items.get(i);
            IntroduceItemView itemView = createItemView(itemModel.getTodoCode(), itemModel.getTodoContent());
            // Focus is set before bindModel while the item's adapter is still null, so only the
            // flag is stored, and bindModel then passes it to the first media view.
            if(i == 0)
                itemView.setFocusStatus(true);

            // Registers the view so its ON_RESUME, ON_PAUSE and ON_DESTROY handlers run with this
            // activity.
            getLifecycle().addObserver(itemView);
            itemView.bindModel(itemModel);
            // Must come after bindModel, because bindModel parses closeDelaySeconds and
            // setShowSkip uses it for its timer.
            itemView.setShowSkip(showSkip);
            itemViews.add(itemView);
        }
        adapter = new ViewPagerAdapter<>(itemViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // With currentPage at -1, this only focuses dot 0 and page 0 and records the position.
        selectPage(0);
    }

    private IntroduceItemView createItemView(int todoCode, String todoContent) {
        return new IntroduceItemView(this);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            // Re-selecting the current page is ignored, so the focus calls do not run twice.
            if (currentPage == position)
                return;
            selectPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Ignores out-of-range positions. Otherwise it resets the previous dot and page to unfocused,
     * then focuses the new dot and page and records the new position.
     */
    private void selectPage(int position) {
        if(position < 0 || position >= items.size())
            return;
        if(currentPage >= 0 && currentPage < items.size()) {
            View lastFocusView = dotContainer.getChildAt(currentPage);
            if(lastFocusView instanceof ImageView) {
                ((ImageView)lastFocusView).setImageResource(R.drawable.introduce_pager_dot_1);
            }
            View lastPage = adapter.getItem(currentPage);
            if(lastPage instanceof IntroduceItemView) {
                ((IntroduceItemView)lastPage).setFocusStatus(false);
            }
        }
        View focusView = dotContainer.getChildAt(position);
        if(focusView instanceof ImageView) {
            ((ImageView)focusView).setImageResource(R.drawable.introduce_pager_dot_1_focus);
        }

        View currentPageView = adapter.getItem(position);
        if(currentPageView instanceof IntroduceItemView) {
            ((IntroduceItemView)currentPageView).setFocusStatus(true);
        }
        currentPage = position;
    }

    public static void start(Activity activity, String vcmId, String todoCode, String todoContent, ArrayList<IntroduceModel> introduceInfo, boolean showSkip) {
        Intent intent = new Intent(activity, IntroduceActivity.class);
        intent.putExtra("intent_key_introduce_vcm_id", vcmId);
        intent.putExtra("intent_key_introduce_todocode", todoCode);
        intent.putExtra("intent_key_introduce_todocontent", todoContent);
        intent.putExtra("intent_key_show_skip", showSkip);
        intent.putParcelableArrayListExtra("intent_key_introduce_info", introduceInfo);
        activity.startActivity(intent);
    }

    public static void lockOrientation(Activity act) {
        // Only on API level 26 is the orientation left unspecified; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Back presses are handled only when the current page is an IntroduceItemView. If its popup
     * was open, that press just closes it. When showSkip is true the press is swallowed; otherwise
     * the default behaviour finishes the activity.
     */
    @Override
    public void onBackPressed() {
        View currentPageView = adapter.getItem(currentPage);
        if(currentPageView instanceof IntroduceItemView) {
            // The result comes from the popup's dismissIfShowing call, so a true result means this
            // press has already been used to close it.
            boolean showing = ((IntroduceItemView)currentPageView).isDialogShowing();
            if (showing) {
                return;
            }
            if(showSkip)
                return;
            super.onBackPressed();
        }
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
    protected void onRestart() {
        // Each lifecycle override wraps the framework call in begin and end markers, so the
        // measured span covers super's work.
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
