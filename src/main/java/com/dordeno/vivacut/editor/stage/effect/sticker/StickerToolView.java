/*
 * Shows the sticker entry toolbar: a fixed horizontal list of the items from StickerToolItems,
 * whose clicks go to a StickerController and are tracked by StickerAnalytics. It also listens once
 * on the EventBus for a PromotionStickerParams event, which opens the matching picker without a
 * click.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.promotion.editor.params.PromotionStickerParams;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.common.ToolClickListener;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.sticker.analytics.StickerAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class StickerToolView extends BaseStage<MediaKeyFrameTask> implements StickerView {

    private RecyclerView recyclerView;

    private CommonToolAdapter toolAdapter;

    /**
     * Created near the end of initView; the click listener and the event handler call it, so both
     * assume initView has run.
     */
    private StickerController stickerController;

    public StickerToolView(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rc_view);
        toolAdapter = new CommonToolAdapter(getContext(), false);
        toolAdapter.submitItems(StickerToolItems.companion.getToolItems());
        toolAdapter.setItemClickListener(new ToolClickListener() {
            @Override
            public void onItemClick(int position, StageItemConfig model) {
                // Dispatches on the mode ids set in StickerToolItems; any other mode is ignored.
                if (model.getMode() == 2232) {
                    stickerController.openStickerPicker();
                    StickerAnalytics.INSTANCE.trackEntrance("VCM");
                } else if (model.getMode() == 2231) {
                    stickerController.openGiphyPicker();
                    StickerAnalytics.INSTANCE.trackEntrance("giphy");
                }
            }
        });

        recyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPx(36.0F), DimenUtils.dpToPx(56.0F), DimenUtils.dpToPx(56.0F)));

        // canScrollHorizontally returns false, so the row cannot be scrolled by the user.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        recyclerView.setAdapter(toolAdapter);
        stickerController = new StickerController(this);
        // Registered after the controller is created, since the event handler calls it.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(PromotionStickerParams promotionStickerParams) {
        // Unregisters before handling, so only the first event is acted on; this also keeps the
        // repost below from reaching this view again.
        EventBus.getDefault().unregister(this);
        if (promotionStickerParams != null) {
            // A null or empty sticker type is ignored, but the subscription has already ended.
            if (TextUtils.isEmpty(promotionStickerParams.getStickerType())) {
                return;
            }
            // Type "1" opens the sticker picker and passes the same params on to the bus for other
            // subscribers; type "0" opens the giphy picker; any other value does nothing.
            if ("1".contentEquals(promotionStickerParams.getStickerType())) {
                stickerController.openStickerPicker();
                EventBus.getDefault().post(promotionStickerParams);
            } else if ("0".contentEquals(promotionStickerParams.getStickerType())) {
                stickerController.openGiphyPicker();
            }
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    @Override
    public void release() {
        // Ends the subscription if the view is released before any promotion event arrived.
        EventBus.getDefault().unregister(this);
    }

}
