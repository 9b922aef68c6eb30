/*
 * Board that opens the online or local music picker fragment inside the activity and relays the
 * picker's choose and back callbacks to its MusicStageView host. Each picker fragment is tagged
 * with its kind plus musicType, so a repeated open call shows the existing fragment instead of
 * building a new one. Wide screens use the left slide container with no animation; other screens
 * use the main container with slide-from-bottom animations.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.XYMusicFragment;
import com.dordeno.vivacut.editor.music.callback.MusicPanelListener;
import com.dordeno.vivacut.editor.music.local.LocalMusicFragment;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.router.viewmodel.GalleryFragmentViewModel;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.vivacut.ui.util.ViewModelUtils;

public class MusicBoardStage extends BaseStageBoard<MusicStageView> {
    /**
     * Part of both fragment tags and sent to the online picker as its type extra, so boards of
     * different types keep separate fragments.
     */
    private final int musicType;
    /**
     * One listener shared by both pickers; only choose and back reach the host, and the click and
     * enable callbacks are ignored.
     */
    private final MusicPanelListener musicListener = new MusicPanelListener() {
        @Override
        public void handleClick(MusicPanelListener.ClickAction clickAction) {

        }

        @Override
        public void setChooseEnabled(boolean enabled) {

        }

        @Override
        public void onChooseClicked() {
            if (host != null) {
                // On choose, the host pops its stage if no current effect model remains.
                host.refreshEmptyState();
            }
        }

        @Override
        public void onBackClicked() {
            if (host != null) {
                // On back, the host's music action hook runs.
                host.onMusicAction();
            }
        }
    };

    public MusicBoardStage(Context context, MusicStageView musicStageView, int type) {
        super(context, musicStageView);
        musicType = type;
    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_effect_board_music_view;
    }

    public void openOnlineMusic() {
        // The cast requires the board's context to be a FragmentActivity; both open methods depend
        // on this.
        Fragment fragment = ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("online" + musicType);
        // Hides a still-showing loading indicator of the gallery view model before a picker
        // appears.
        resetGalleryModel();
        if (null == fragment) {
            com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance()
                    .build("/VideoEdit//Music")
                    .withInt("extra_int_type", musicType);
            // The route result is cast to XYMusicFragment, so the route must resolve to that
            // class.
            XYMusicFragment musicFragment = (XYMusicFragment) postcard.navigation();
            // ARouter 1.5.2 hands its extras only to framework and support-library fragments
            musicFragment.setArguments(postcard.getExtras());
            // The listener is set before commit so the picker's callbacks reach this board;
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state.
            musicFragment.setStageListener(musicListener);
            ((FragmentActivity) getContext()).getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(getEnterAnimation(), getOutAnimation())
                    .replace(getFragmentContainerId(), musicFragment, "online" + musicType)
                    .commitAllowingStateLoss();
        } else {
            ((FragmentActivity) getContext()).getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(getEnterAnimation(), getOutAnimation())
                    .show(fragment)
                    .commitAllowingStateLoss();
        }
    }

    private void resetGalleryModel() {
        if (ScreenUtils.isWideScreen(getContext())) {
            GalleryFragmentViewModel model = ViewModelUtils.getViewViewModel(this, GalleryFragmentViewModel.class);
            // Loading is hidden when its value is true or not yet set; only an explicit false
            // leaves the model untouched.
            if (model != null && (model.getLoading().getValue() == null || model.getLoading().getValue())) {
                model.hideLoading();
            }
        }
    }

    public void openLocalMusic() {
        Fragment fragment = ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("local" + musicType);
        resetGalleryModel();
        // The local picker is built without the type extra, but its tag still carries musicType.
        if (null == fragment) {
            LocalMusicFragment musicFragment = (LocalMusicFragment) ARouter.getInstance()
                    .build("/VideoEdit//LocalMusic")
                    .navigation();
            // The local picker receives the same listener through setContentListener.
            musicFragment.setContentListener(musicListener);
            ((FragmentActivity) getContext()).getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(getEnterAnimation(), getOutAnimation())
                    .replace(getFragmentContainerId(), musicFragment, "local" + musicType)
                    .commitAllowingStateLoss();
        } else {
            ((FragmentActivity) getContext()).getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(getEnterAnimation(), getOutAnimation())
                    .show(fragment)
                    .commitAllowingStateLoss();
        }
    }

    private int getFragmentContainerId() {
        // Wide screens place pickers in the left slide container, others in the main fragment
        // container.
        return ScreenUtils.isWideScreen(getContext()) ?
                R.id.left_slide_fragment_container : R.id.fragment_container;
    }

    private int getEnterAnimation() {
        // An animation id of 0 means no animation in setCustomAnimations, so wide screens switch
        // instantly.
        return ScreenUtils.isWideScreen(getContext()) ? 0 : R.anim.activity_slide_in_from_bottom;
    }

    private int getOutAnimation() {
        return ScreenUtils.isWideScreen(getContext()) ? 0 : R.anim.activity_slide_out_to_bottom;
    }

}
