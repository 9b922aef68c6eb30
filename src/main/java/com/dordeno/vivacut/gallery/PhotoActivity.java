/*
 * Full-screen preview of the gallery's mission list in a ViewPager, where the user selects pages,
 * turns them in 90 degree steps and returns the chosen positions. onCreate binds the views, copies
 * the missions from GalleryConfig and the start position from the intent, builds the pager, then
 * wires the throttled buttons. rotationMap is the shared state: a key marks a selected position
 * and its value is that page's rotation, read when pages are built, when the select button is set
 * and when the done text is drawn. finishWithResult writes each selected rotation back onto the
 * missions and returns the positions under intent_photo_list_key.
 */
package com.dordeno.vivacut.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.component.utils.image.ImageLoaderUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.vivacut.gallery.inter.GalleryConfig;
import com.dordeno.vivacut.gallery.util.BitmapUtils;
import com.dordeno.vivacut.gallery.util.SlideAnimHelper;
import com.dordeno.vivacut.gallery.widget.photo.PhotoView;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseConfigurationActivity implements ViewStateCheck {
    RelativeLayout titleLayout, opsLayout;
    FrameLayout doneLayout;
    TextView countText, currIndexText, doneButton;
    ImageButton backButton, rotateButton, selectButton;
    ViewPager viewPager;
    PagerAdapterImpl pagerAdapter;
    /**
     * Page currently shown; set from the intent extra in initData and on page changes, and used as
     * the rotationMap key by select, rotate and done.
     */
    private Integer currentIndex = 0;
    /**
     * Copy of the missions made in initData; the pager and button logic read this copy.
     */
    private List<MediaMissionModel> mediaList = new ArrayList<>();

    // Selected positions mapped to their rotation in degrees
    private SparseArray<Float> rotationMap = new SparseArray<>();

    @Override
    protected void onCreate(Bundle bundle) {
        // Trace start comes before super.onCreate so the trace spans the whole creation, which
        // onActivityCreateEnd closes at the end.
        TraceManager.startActivityTrace(getClass().getName());

        super.onCreate(bundle);
        setContentView(R.layout.activity_photo);
        titleLayout = findViewById(R.id.title_layout);
        opsLayout = findViewById(R.id.ops_layout);
        doneButton = findViewById(R.id.btn_done);
        doneLayout = findViewById(R.id.fl_btn_done);
        currIndexText = findViewById(R.id.tv_curr_index);
        countText = findViewById(R.id.tv_count);
        selectButton = findViewById(R.id.btn_select);
        viewPager = findViewById(R.id.viewpager);
        backButton = findViewById(R.id.btn_back);
        rotateButton = findViewById(R.id.btn_rotate);
        // initData needs the views found above because it writes the index, count and done texts
        // and the button states; initViewPager then needs mediaList and currentIndex from
        // initData.
        initData();
        initViewPager();
        bindClicks();

        AppInstrumentation.onActivityCreateEnd();
    }

    private void bindClicks() {
        ClickThrottle.throttleClicks(new PhotoSelectClickListener(this), selectButton);

        ClickThrottle.throttleClicks(new PhotoBackClickListener(this), backButton);

        ClickThrottle.throttleClicks(new PhotoRotateClickListener(this), rotateButton);

        ClickThrottle.throttleClicks(new DoneClickHandler(this), doneLayout);

        // Both listeners return true, so every touch on the title and ops bars is consumed by the
        // bars themselves.
        titleLayout.setOnTouchListener(TitleTouchBlocker.INSTANCE);
        opsLayout.setOnTouchListener(OpsTouchBlocker.INSTANCE);
    }

    /**
     * Toggles selection of the current page. Selecting stores the primary view's rotation, or 0
     * when no view is primary yet, under currentIndex; deselecting removes the entry and with it
     * the stored rotation. The done text is refreshed either way.
     */
    final void onSelectClick(View view) {
        ViewAnimations.playBounce(view);
        selectButton.setSelected(!selectButton.isSelected());
        if (selectButton.isSelected()) {
            PhotoView photoView = pagerAdapter.getCurrentView();
            float f = 0;
            if (photoView != null) {
                f = photoView.getRotation();
            }
            rotationMap.put(currentIndex, f);
        } else {
            rotationMap.remove(currentIndex);
        }
        refreshDoneText();
    }

    /**
     * Leaves with RESULT_CANCELED and no data; no rotation is written onto the missions on this
     * path.
     */
    final void onBackClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Turns the current page by 90 degrees, wrapping at 360: 270 becomes (270 + 90) % 360 = 0. The
     * new angle is stored only when the page is selected; an unselected page keeps it on its view
     * alone, so it is gone once instantiateItem rebuilds that page.
     */
    final void onRotateClick(View view) {
        ViewAnimations.playSink(view);
        PhotoView currentView = pagerAdapter.getCurrentView();
        if (currentView != null) {
            float rotation = (currentView.getRotation() + 90) % 360;
            currentView.setRotation(rotation);
            if (hasRotation(currentIndex)) {
                updateRotation(currentIndex, rotation);
            }
        }
    }

    /**
     * Plays the sink animation, then leaves with RESULT_OK through finishWithResult.
     */
    final void onDoneClick(View view) {
        ViewAnimations.playSink(view);
        finishWithResult();
    }

    /**
     * Reads the start position, 0 by default, and copies the missions. A null or empty list
     * finishes the activity early, yet onCreate still runs initViewPager and bindClicks, and the
     * pager then has zero pages. The counter is 1-based, so position 0 shows 1 out of the list
     * size.
     */
    private void initData() {
        int intExtra = getIntent().getIntExtra("intent_key_photo_preview_pos", 0);
        List<MediaMissionModel> data = GalleryConfig.getInstance().getMissions();
        if (data == null || data.size() == 0) {
            finish();
            return;
        }
        mediaList.addAll(data);
        currentIndex = intExtra;
        currIndexText.setText(String.valueOf((intExtra + 1)));
        countText.setText(String.valueOf(mediaList.size()));
        refreshDoneText();
        updateForPosition(intExtra);
    }

    private void initViewPager() {
        pagerAdapter = new PagerAdapterImpl();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Keeps up to 3 pages on each side alive once there are more than 2 items; otherwise the
        // ViewPager default of 1 applies.
        if (mediaList != null && mediaList.size() > 2) {
            viewPager.setOffscreenPageLimit(3);
        }
        viewPager.setCurrentItem(currentIndex);
        // Because getItemPosition answers POSITION_NONE, this rebuilds every live page, reapplying
        // stored rotations.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * A position counts as selected when its entry exists and is at least 0; the default -1 makes
     * a missing key false. Example: key 2 holding 90 gives true, absent key 3 gives -1 and false.
     */
    private boolean hasRotation(int currentIndex) {
        return rotationMap.get(currentIndex, Float.valueOf(-1.0F)) >= 0;
    }

    /**
     * Overwrites the angle only for positions already selected, so it never adds a selection.
     */
    private void updateRotation(int currentIndex, float rotation) {
        boolean hasRotation = hasRotation(currentIndex);
        if (hasRotation) {
            rotationMap.put(currentIndex, rotation);
        }
    }

    /**
     * With any selection the ok title is formatted with the entry count, e.g. 3 selected pages
     * give that string with 3; with none the confirm title is used.
     */
    private void refreshDoneText() {
        String text;
        if (rotationMap.size() > 0) {
            text = getString(R.string.gallery_preview_ok_title, new Object[]{rotationMap.size()});
        } else {
            text = getString(R.string.gallery_preview_confirm_title);
        }
        this.doneButton.setText(text);
    }

    /**
     * With nothing selected, the current page is added with its view rotation, so the result
     * always holds at least one position. Keys are then read in SparseArray order, which is
     * ascending: selections at 4 and 1 give [1, 4].
     */
    private void finishWithResult() {
        if (rotationMap.size() == 0) {
            float rotation = 0;
            PhotoView photoView = pagerAdapter.getCurrentView();
            if (photoView != null) {
                rotation = photoView.getRotation();
            }
            rotationMap.put(currentIndex, rotation);
        }
        ArrayList<Integer> intArrayList = new ArrayList();
        for (int i = 0; i < rotationMap.size(); i++) {
            intArrayList.add(rotationMap.keyAt(i));
        }
        // This local list shadows the field and holds GalleryConfig's current missions; positions
        // outside it and null models are skipped. The float angle is cast to int, so 90.0 becomes
        // 90.
        List<MediaMissionModel> mediaList = GalleryConfig.getInstance().getMissions();
        if (mediaList != null && !mediaList.isEmpty()) {
            for (Integer num : intArrayList) {
                if (num >= 0 && num < mediaList.size()) {
                    MediaMissionModel mediaMissionModel = mediaList.get(num);
                    if (mediaMissionModel != null) {
                        mediaMissionModel.setRotation((int) rotationMap.get(num, Float.valueOf(0)).floatValue());
                    }
                }
            }
        }
        Intent intent = new Intent();
        // The intent carries only the position list; the angles travel on the missions updated
        // above.
        intent.putExtra("intent_photo_list_key", intArrayList);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * The select button is set before the bounds check, so it is updated even for a position past
     * the list end. GIF files hide the rotate button and other files show it.
     */
    private void updateForPosition(int position) {
        selectButton.setSelected(hasRotation(position));
        if (mediaList.size() <= position) {
            return;
        }
        if (BitmapUtils.isGif(mediaList.get(position).getFilePath())) {
            rotateButton.setVisibility(View.GONE);
        } else {
            rotateButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the preview at pos for a result with requestCode. A failure to start is
     * printed and swallowed, so no result arrives.
     */
    static void start(Activity activity, Fragment fragment, int pos, View view, int requestCode) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        // initData reads this key back. Starting through the fragment makes the fragment, not the
        // activity, receive the result for requestCode.
        intent.putExtra("intent_key_photo_preview_pos", pos);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());

        super.onResume();
        UserBehaviourHelper.onResume(this);
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserBehaviourHelper.onPause(this);
    }

    /**
     * Acts only when the position differs from currentIndex, so reselecting the same page does
     * nothing; currentIndex is an Integer and is unboxed for this comparison. It updates the
     * 1-based counter and the buttons, then resets the primary PhotoView and posts a redraw.
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if (position != currentIndex) {
                currentIndex = position;
                currIndexText.setText(String.valueOf(position + 1));
                updateForPosition(position);
                PhotoView photoView = pagerAdapter.getCurrentView();
                if (photoView != null) {
                    photoView.reset();
                    photoView.postInvalidate();
                }
            }
        }
    }

    /**
     * Always true, so the ops bar consumes each touch; both arguments are ignored, as in
     * blockTouchTitle below.
     */
    static boolean blockTouchOps(View view, MotionEvent motionEvent) {
        return true;
    }

    static boolean blockTouchTitle(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * All three ViewStateCheck answers are fixed at false, and onLayoutReady does nothing.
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

    @Override
    public void onLayoutReady() {
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());

        super.onRestart();

        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());

        super.onStart();

        AppInstrumentation.onActivityStartEnd();
    }

    /**
     * Builds one PhotoView per mission and tracks the primary one in currentView, which the
     * select, rotate, done and page-change code reads; it stays null until ViewPager first calls
     * setPrimaryItem.
     */
    class PagerAdapterImpl extends PagerAdapter {
        private PhotoView currentView;

        @Override
        public int getItemPosition(Object obj) {
            // POSITION_NONE makes each notifyDataSetChanged destroy and rebuild all live pages
            // instead of keeping them.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mediaList == null ? 0 : mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // currentView is replaced only by PhotoView objects; fixDrawable then runs on every
            // call with the latest primary view.
            if (object instanceof PhotoView) {
                currentView = (PhotoView) object;
            }
            fixDrawable(currentView);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The PhotoView is released with uninit before it is removed from the container.
            if (object instanceof PhotoView) {
                ((PhotoView) object).uninit();
            }
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setCropViewEnable(false);
            // An in-range page gets the click listener that toggles the bars and its stored
            // rotation when selected, and is added at full size before loading; a load exception
            // is printed and the page is still returned. An out-of-range position gets only the
            // placeholder and is never added to the container.
            if (position >= 0 && position < mediaList.size()) {
                MediaMissionModel mediaMissionModel = mediaList.get(position);
                photoView.setOnClickListener(new PhotoClickListener(this));
                if (hasRotation(position)) {
                    photoView.setRotation(rotationMap.get(position));
                }
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                try {
                    ImageLoaderUtils.loadImage(R.drawable.gallery_default_pic_cover, mediaMissionModel.getFilePath(), photoView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageLoaderUtils.loadPlaceholder(R.drawable.gallery_default_pic_cover, photoView);
            }
            return photoView;
        }

        final void onToggleUi(View view) {
            // The title bar's visibility alone picks the flag, false when visible and true
            // otherwise, and the same flag goes to both bars so they move together.
            if (titleLayout.getVisibility() == View.VISIBLE) {
                SlideAnimHelper.toggleTranslate(titleLayout, false);
                SlideAnimHelper.toggleSlideDown(opsLayout, false);
            } else {
                SlideAnimHelper.toggleTranslate(titleLayout, true);
                SlideAnimHelper.toggleSlideDown(opsLayout, true);
            }
        }

        /**
         * May return null before the first setPrimaryItem; each caller in this activity checks for
         * that.
         */
        public PhotoView getCurrentView() {
            return currentView;
        }

        // Replaces a finished transition with its final bitmap layer
        private void fixDrawable(PhotoView photoView) {
            Drawable drawable = photoView.getDrawable();
            if (drawable != null) {
                // Example: a 2-layer transition yields getDrawable(1), the layer shown at the end;
                // it is set back only if it is a BitmapDrawable, otherwise the view keeps its
                // current drawable.
                if (drawable instanceof TransitionDrawable) {
                    TransitionDrawable tDrawable = (TransitionDrawable) drawable;
                    drawable = tDrawable.getDrawable(tDrawable.getNumberOfLayers() - 1);
                }
                if (drawable instanceof BitmapDrawable) {
                    photoView.setImageDrawable(drawable);
                }
            }
        }

    }
}
