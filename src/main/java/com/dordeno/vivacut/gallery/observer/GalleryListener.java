/*
 * Observer callbacks for gallery screens: showing and hiding a loading dialog, messages,
 * selected-index changes with the item view, and mission updates with an enable flag.
 */
package com.dordeno.vivacut.gallery.observer;

import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.router.model.MediaMissionModel;

public interface GalleryListener extends DataObserver {

    //显示弹框
    void showLoading();

    //移除弹框
    void hideLoading();

    //消息通知
    void showMessage(String message);

    //索引位置更新
    void onItemChanged(int selectIndex, MediaItemView videoItemView);

    //更新任务
    void updateMission(MediaMissionModel model, boolean enableOp);
}
