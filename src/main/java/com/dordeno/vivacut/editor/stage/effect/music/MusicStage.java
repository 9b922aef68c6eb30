/*
 * Drives the stage for adding music. It derives a music type from the key-frame label and lays a
 * MusicBoardStage over the root content. Unless the type is 2, it also shows a horizontal tool
 * list whose items open online music, open local music or start extraction. Music picked elsewhere
 * arrives as a MusicSelectItem event on the main thread and goes to the MusicClipAdder. release
 * undoes what initView sets up: the event-bus registration, the presenter and the board view.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.music.model.MusicSelectItem;
import com.dordeno.vivacut.editor.stage.effect.music.MusicEventTracker;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.common.ToolClickListener;
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameBase;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.viewmodel.GalleryMode;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//音乐
public final class MusicStage extends BaseEffectStage {

    /**
     * Resolved from R.id.rc_view on first access rather than in the constructor.
     */
    private final Lazy rvToolViewLazy;
    private final MusicStageView panelListener;
    /**
     * Built with the stage context the first time the list or its items need it.
     */
    private final Lazy toolAdapterLazy;
    private MusicBoardStage musicView;
    private MusicClipAdder musicPresenter;
    /**
     * Stays -1 unless initView finds a label: it becomes 1 for "from_music" and 2 for any other
     * non-empty label.
     */
    private int musicType;

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return getRvToolView();
    }

    private RecyclerView getRvToolView() {
        return (RecyclerView) rvToolViewLazy.getValue();
    }

    private CommonToolAdapter getToolAdapter() {
        return (CommonToolAdapter) toolAdapterLazy.getValue();
    }

    public MusicStage(FragmentActivity activity, EditStage editStage) {
        super(activity, editStage);
        rvToolViewLazy = LazyKt.lazy(new Function0<RecyclerView>() {
            @Override
            public RecyclerView invoke() {
                return (RecyclerView) findViewById(R.id.rc_view);
            }
        });
        toolAdapterLazy = LazyKt.lazy(new Function0<CommonToolAdapter>() {
            @Override
            public CommonToolAdapter invoke() {
                return new CommonToolAdapter(getContext(), false);
            }
        });
        musicType = -1;
        // Callbacks for the music board. Volume is fixed at 100 and the volume and range calls do
        // nothing, so this stage never edits volume itself.
        panelListener = new MusicStageView() {
            @Override
            public int getVolume() {
                return 100;
            }

            @Override
            public void setVolume(int volume) {

            }

            @Override
            public void adjustRange(int start, int end) {

            }

            @Override
            public boolean isBoardShowing() {
                if (getBoardService() != null) {
                    return getBoardService().isBoardShown();
                }
                return false;
            }


            @Override
            public void refreshEmptyState() {
                if (getStageService() != null) {
                    // Clears the selection only when this stage is on top and was opened with type
                    // 2, the case that has no tool list.
                    if (getStageService().getLastStageView() instanceof MusicStage && musicType == 2) {
                        if (getStageService() != null) {
                            getStageService().clearStageSelection();
                        }
                    }
                }
            }

            @Override
            public void onMusicAction() {
                getRightOperateService().openRightOperate(GalleryMode.EXTRACT_MUSIC, null);
            }
        };
    }

    @Override
    public void initView() {
        // Registration lets onMusicItemSelect receive selections, and release unregisters it.
        EventBus.getDefault().register(this);
        if (null != this.keyFrameBase) {
            final KeyFrameBase emitter = this.keyFrameBase;
            // keyFrameBase must be a MediaKeyFrameTask or the cast throws. A null or empty label
            // leaves musicType at -1.
            if (!TextUtils.isEmpty(((MediaKeyFrameTask) emitter).getLabel())) {
                final KeyFrameBase emitter2 = this.keyFrameBase;
                // For example, the label "from_music" gives 1 and the label "abc" gives 2.
                musicType = (Intrinsics.areEqual(((MediaKeyFrameTask) emitter2).getLabel(), "from_music") ? 1 : 2);
            }
        }

        musicView = new MusicBoardStage(getContext(), panelListener, musicType);
        RelativeLayout rootContentLayout = getRootContentLayout();
        if (rootContentLayout != null) {
            // -1, -1 are MATCH_PARENT, so the board fills the whole content area.
            rootContentLayout.addView(musicView, -1, -1);
        }

        // The presenter receives the same type that the board does.
        musicPresenter = new MusicClipAdder(this, musicType);

        // Type 2 opens online music at once and returns, so the tool list, its adapter and its
        // click listener are never set up.
        if (musicType == 2) {
            if (musicView != null) {
                musicView.openOnlineMusic();
            }
            return;
        }
        getRvToolView().setHasFixedSize(true);
        getRvToolView().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        });
        getRvToolView().setAdapter(getToolAdapter());

        // The menu items depend on musicType.
        List<StageItemConfig> menuItems = MusicToolItems.buildMusicMenuItems(musicType);
        getToolAdapter().submitItems(menuItems);

        getToolAdapter().setItemClickListener(new ToolClickListener() {
            @Override
            public void onItemClick(int position, StageItemConfig notification) {
                if (notification != null) {
                    handleToolMode(notification);
                }
            }
        });

    }

    @Override
    public void release() {
        // Unregistering before releasing the presenter stops later selections from reaching it.
        super.release();
        EventBus.getDefault().unregister(this);
        if (null != musicPresenter) {
            musicPresenter.release();
        }
        if (musicView != null) {
            RelativeLayout rootContentLayout = getRootContentLayout();
            if (rootContentLayout != null) {
                rootContentLayout.removeView(musicView);
            }
        }
    }

    /**
     * Modes 228, 229 and 230 each log an entry click and then open online music, open local music,
     * or request permission before extraction. Other modes are ignored.
     */
    private void handleToolMode(StageItemConfig itemConfig) {
        switch (itemConfig.getMode()) {
            case 228:
                MusicEventTracker.trackMusicEntryClick("online");
                if (musicView != null) {
                    musicView.openOnlineMusic();
                }
                break;
            case 229:
                MusicEventTracker.trackMusicEntryClick("in_device");
                if (musicView != null) {
                    musicView.openLocalMusic();
                }
                break;
            case 230:
                MusicEventTracker.trackMusicEntryClick("music_extract");
                // The extract event records whether musicType is 1.
                MusicEventTracker.trackExtractClick(getContext(), musicType == 1);
                requestExtractPermission();
                break;
        }
    }

    private void requestExtractPermission() {
        // If no permission-dialog component is registered, the extract click does nothing more.
        IPermissionDialog permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        if (permissionDialog != null) {
            permissionDialog.checkPermission((Activity) getHostActivity(), new PermissionCallback() {
                @Override
                public void onGrant() {
                    // Wide screens open extraction in the right-side panel, as onMusicAction does,
                    // while narrow screens launch the gallery. A denial does nothing.
                    if (ScreenUtils.isWideScreen(getContext())) {
                        getRightOperateService().openRightOperate(GalleryMode.EXTRACT_MUSIC, null);
                    } else {
                        GalleryLauncher.startGalleryWithMode((Activity) getHostActivity(), 1, null, 104, "");
                    }
                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    //接收音乐选项变化的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMusicItemSelect(final MusicSelectItem event) {
        // Selections that arrive before initView creates the presenter are dropped.
        if (null != musicPresenter) {
            musicPresenter.addMusic(event.getMusicDataItem());
        }
    }
}
