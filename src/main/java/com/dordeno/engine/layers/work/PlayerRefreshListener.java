/*
 * Player side driven by the operations. setPlayerForcePause brackets an operation with true then
 * false, onRefreshPlayer receives a RefreshEvent saying what to refresh, and acquirePlayer hands
 * out the QPlayer. A RefreshEvent defaults to a display refresh with no seek (-1), no auto-play
 * and 30 fps.
 */
package com.dordeno.engine.layers.work;

import jallarix.engine.player.QPlayer;

public interface PlayerRefreshListener {

    /**
     * BaseOperate calls this only with a non-null event.
     */
    void onRefreshPlayer(RefreshEvent refreshEvent);

    /**
     * 暂停Player的播放（引擎显示Updated完成后，释放此暂停）
     *
     * @param pause
     */
    void setPlayerForcePause(boolean pause);

    QPlayer acquirePlayer();

    /**
     * 刷新Player的操作类型
     */
    public enum OperaRefreshType {
        TYPE_REFRESH_DISPLAY,    //刷新Surface显示操作
        TYPE_REBUILD,            //重建Player操作
        TYPE_PLAYER_CHANGE_FPS,  //重新设置Player的帧率
        TYPE_PLAYER_READY,       //创建并且Ready这个Player
        TYPE_PLAYER_REINIT,      //主要是背景有改动的情况下，需要重新Init
        TYPE_PLAYER_SEEK,        //设置新的播放位置
    }

    /**
     * Player刷新的事件类型
     */
    public class RefreshEvent {
        //刷新事件类型
        public OperaRefreshType refreshType = OperaRefreshType.TYPE_REFRESH_DISPLAY;
        //该操作完成后定位新的时间点
        public int seekTime = -1;
        //主要针对TYPE_REFRESH_DISPLAY|TYPE_REBUILD
        public boolean isAutoPlay = false;
        //新的帧率
        public int fps = 30;

        @Override
        public String toString() {
            return "RefreshEvent{" +
                    "refreshType=" + refreshType +
                    ", seekTime=" + seekTime +
                    ", isAutoPlay=" + isAutoPlay +
                    ", fps=" + fps +
                    '}';
        }
    }
}
