/*
 * Base class for a queued engine operation on a generic project, with optional undo. When undo is
 * supported with the default mechanism, run first snapshots the project through backupProject.
 * syncRun then pauses the player, records the stream size, calls beforeOperate, operate or
 * operateUndo and afterOperate, resumes the player and, on success, refreshes and saves. For an
 * undo or redo type under the default mechanism, run and undo instead swap the stored snapshot
 * into the engine through execDftRevert. The OperateListener hears refresh start and end and
 * operation end, and releaseAll frees the snapshot.
 */
package com.dordeno.engine.layers.work;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.task.TaskKeyProvider;
import com.dordeno.engine.layers.project._AbsWorkSpace;
import com.dordeno.engine.layers.utils.QESizeUtil;

import jallarix.engine.aecomp.QAEBaseComp;
import jallarix.engine.storyboard.QStoryboard;

public abstract class BaseOperate<Project> implements TaskKeyProvider {

    private final static String TAG = "BaseOperate";
    private EngineWorkType mOperateType = EngineWorkType.normal;//默认正常
    OperateListener mOperateListener;//操作监听
    private boolean isSuccess = false;//是否将操作成功了
    protected boolean supportUndo = false;//是否支持撤销
    protected boolean isDefaultUndo = true;//是否使用默认的撤销机制
    /**
     * Starts as the DEFAULT_UNDO_DATA sentinel, so callers can tell "never set" apart from an
     * explicit null.
     */
    protected Object undoData = DEFAULT_UNDO_DATA;

    /**
     * Sentinel compared by identity; hashCode and toString are fixed so it acts as a plain unique
     * marker.
     */
    public static final Object DEFAULT_UNDO_DATA = new Object() {
        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }

        @Override
        public String toString() {
            return "default undo data";
        }
    };

    protected Object callStackTrace;

    /**
     * Snapshot owned by this operation: replaced on each default revert and freed through
     * releaseBackUp.
     */
    private Project mBackupProject = null;//默认撤销机制使用，缓存一份上次的工程

    private Object operateTag = null;

    /**
     * Stream size captured before the operation and compared afterwards in refreshStreamSize to
     * detect a size change.
     */
    private VeMSize mOldStreamSize = new VeMSize();//操作前有效轨道的数据大小

    private boolean isHadSizeChangeOP = false;//当前操作是否引起了轨道数据改变了，如是则需要创建对应的操作

    private boolean isNeedSavePrj = false;//是否需要保存工程文件

    private boolean isPlayerNeedPause = true;//操作开始的时候，Player是否需要设置为强制暂停，默认为是

    private boolean isPlayerNeedRefresh = true;//操作完成后，Player是否需要刷新显示

    private boolean isPlayAfterOperate = false;//主要是针对主工程才有效，标记完成操作后player自动播放,只在RefreshEvent中有效

    /**
     * Set false by run and true by undo; separate from getOperateType, which marks undo or redo
     * scheduling.
     */
    private boolean isUndo;//标记当前是否撤销操作运行，主要是在操作里区分执行的正向还是反向

    public BaseOperate<?> setUndoData(Object undoData) {
        this.undoData = undoData;
        return this;
    }

    public Object getUndoData() {
        return undoData;
    }

    public Object getOperateTag() {
        return operateTag;
    }

    public BaseOperate<?> setOperateTag(Object operateTag) {
        this.operateTag = operateTag;
        return this;
    }

    /**
     * 操作是否成功了, 必须是operate方法被执行过后才有效（简单来说就是未执行不知道是否成功）
     *
     * @return
     */
    public final boolean success() {
        return isSuccess;
    }

    /**
     * There are three paths. A normal operation with default undo snapshots, then runs forward. An
     * undo or redo type with default undo reverts to the snapshot without calling operate.
     * Anything else runs forward through syncRun. An undo or redo type with default undo but no
     * snapshot returns false.
     */
    final boolean run(IEngine<Project> engine, PlayerRefreshListener refreshListener) {
        setUndo(false);

        // 支持撤销且使用默认撤销机制的情况下需要备份工程
        if (supportUndo() && isDefaultUndo() && !isUndoHandled()) {
            mBackupProject = backupProject(engine.getProject());
        } else if (isUndoHandled() && isDefaultUndo()) {
            mOldStreamSize = getStreamSize(engine.getProject());
            return execDftRevert(engine, refreshListener);
        }

        return syncRun(engine, refreshListener);
    }


    /**
     * Custom undo goes through operateUndo, which fails unless overridden. Unlike syncRun, it
     * neither pauses the player nor calls handleWithPlayer, and onOperateEnd fires even when the
     * undo fails.
     */
    final boolean undo(IEngine<Project> engine, PlayerRefreshListener refreshListener) {
        setUndo(true);
        mOldStreamSize = getStreamSize(engine.getProject());
        if (isDefaultUndo()) {
            return execDftRevert(engine, refreshListener);
        }

        final Project project = engine.getProject();
        operateInternal(project, true);

        if (success()) {
            refreshPlayAndSave(engine, refreshListener);
        }

        if (null != mOperateListener) {
            mOperateListener.onOperateEnd(BaseOperate.this);
        }

        return success();
    }

    final void setUndo(boolean undo) {
        isUndo = undo;
    }

    public final <W extends _AbsWorkSpace<?>> void enqueue(W workSpace) {
        workSpace.handleOperation(this);
    }

    /**
     * The forced pause is released whatever the outcome, but handleWithPlayer, refresh and save
     * happen only after success, with handleWithPlayer first.
     */
    public final boolean syncRun(IEngine<Project> engine, PlayerRefreshListener refreshListener) {
        final Project project = engine.getProject();
        if (isPlayerNeedPause() && null != refreshListener) {
            refreshListener.setPlayerForcePause(true);
        }

        // 记录老的有效轨道的分辨率参数
        mOldStreamSize = getStreamSize(project);

        operateInternal(project, false);

        if (null != refreshListener) {
            refreshListener.setPlayerForcePause(false);
        }

        if (success()) {
            handleWithPlayer(engine, refreshListener);
            refreshPlayAndSave(engine, refreshListener);
        }

        if (null != mOperateListener) {
            mOperateListener.onOperateEnd(BaseOperate.this);
        }

        return success();
    }

    /**
     * 操作执行
     *
     * @param project
     */
    protected void operateInternal(Project project, boolean isUndo) {
        beforeOperate(project);
        // isSuccess is stored here so that success(), modifyData() and the refresh steps can read
        // it later.
        isSuccess = isUndo ? operateUndo(project) : operate(project);
        afterOperate(project, isSuccess);
    }

    /**
     * 使用默认撤销机制执行撤销还原逻辑，如果{@link #backupProject(Object)}在执行过程中出现了异常工程有可能反序列化则需要重写，
     * 其它情况除非有对应的撤销操作方案可以不用
     *
     * @param engine
     * @param refreshListener
     * @return
     */
    private boolean execDftRevert(IEngine<Project> engine, PlayerRefreshListener refreshListener) {
        // Without a snapshot nothing is restored, the result is failure, and onOperateEnd is not
        // called.
        if (mBackupProject != null) {
            if (refreshListener != null) {
                refreshListener.setPlayerForcePause(true);
            }
            Project project = engine.getProject();
            // The current project is copied before the swap; the copy becomes the next snapshot,
            // so a later undo or redo can swap back.
            Project bakProject = backupProject(engine.getProject());

            // The engine receives a fresh copy of the snapshot, not the snapshot object, because
            // the snapshot is released below.
            engine.restoreWorkSpace(backupProject(mBackupProject));
            refreshPlayAndSave(engine, refreshListener);

            // The replaced project is torn down only after the engine holds the restored one and
            // the player has refreshed.
            if (project instanceof QStoryboard) {
                ((QStoryboard) project).unInit();
            } else if (project instanceof QAEBaseComp) {
                ((QAEBaseComp) project).destroy();
            }

            releaseBackUp(mBackupProject);
            mBackupProject = bakProject;
            isSuccess = true;
            if (refreshListener != null) {
                refreshListener.setPlayerForcePause(false);
            }
            if (null != mOperateListener) {
                mOperateListener.onOperateEnd(BaseOperate.this);
            }
        } else {
            isSuccess = false;
        }
        return success();
    }

    private void refreshPlayAndSave(IEngine<Project> engine, PlayerRefreshListener refreshListener) {
        // A size change operation is applied first, then the player refresh runs between
        // onRefreshStart and onRefreshEnd, and saving comes last.
        refreshStreamSize(engine, refreshListener);
        if (null != mOperateListener) {
            mOperateListener.onRefreshStart(BaseOperate.this);
        }
        refreshPlayer(refreshListener);
        if (null != mOperateListener) {
            mOperateListener.onRefreshEnd(BaseOperate.this);
        }
        saveProject(engine);
    }

    /**
     * Frees the snapshot, clears the field so it cannot be released twice, then runs the
     * handleDestroy hook.
     */
    final void releaseAll() {
        releaseBackUp(mBackupProject);
        mBackupProject = null;
        handleDestroy();
    }


    /**
     * 操作运行的前置接口
     *
     * @param project
     */
    protected void beforeOperate(Project project) {

    }


    /**
     * 设置是否支持支持撤销机制
     *
     * @param support
     * @return
     */
    public BaseOperate<?> setSupportUndo(boolean support) {
        supportUndo = support;
        return this;
    }

    public boolean supportUndo() {
        return supportUndo;
    }

    /**
     * 在支持撤销（{@link #supportUndo()})的情况下，是否使用默认的撤销机制备份当前备份工程
     *
     * @param useDefaultUndo 是否使用默认的撤销机制
     */
    public BaseOperate<?> setDefaultUndo(boolean useDefaultUndo) {
        isDefaultUndo = useDefaultUndo;
        return this;
    }

    /**
     * 设置操作开始时，是否需要暂停Player播放，默认为true，子类如需要可重写该方法
     */
    public BaseOperate<?> setPlayerNeedPause(boolean value) {
        isPlayerNeedPause = value;
        return this;
    }

    /**
     * 设置操作完成后，是否需要刷新Player显示，默认为true
     */
    public BaseOperate<?> setPlayerNeedRefresh(boolean value) {
        isPlayerNeedRefresh = value;
        return this;
    }

    /**
     * 主要是针对主工程才有效，标记完成操作后player自动播放
     *
     * @param isPlayAfterOperate
     * @return
     */
    public BaseOperate<?> setPlayAfterOperate(boolean isPlayAfterOperate) {
        this.isPlayAfterOperate = isPlayAfterOperate;
        return this;
    }


    /**
     * @return 是否使用默认的撤销机制
     */
    protected boolean isDefaultUndo() {
        return isDefaultUndo;
    }

    /**
     * 是否为撤销或重做操作
     *
     * @return
     */
    public final boolean isUndoHandled() {
        // True for both undo and redo types.
        return getOperateType() != EngineWorkType.normal;
    }

    /**
     * 操作类型：正常操作，重做，撤销 等
     *
     * @return
     */
    public final EngineWorkType getOperateType() {
        return mOperateType;
    }

    final void setOperateType(EngineWorkType operateType) {
        mOperateType = operateType;
    }

    /**
     * @see #setUndo(boolean)
     * @return 当前是否执行的撤销操作任务
     */
    public final boolean isUndo() {
        return isUndo;
    }

    /**
     * Player开始操作时，是否需要暂停；引擎参数的设置一般不需要暂停（默认为true）
     *
     * @return
     */
    protected boolean isPlayerNeedPause() {
        return isPlayerNeedPause;
    }

    /**
     * Player操作结束后，是否需要刷新显示（默认为true）,如果返回false则不会刷新，在有些情况对某个组件属性的快速操作需要merge操作时，
     * 在操作之间需要间隔一段时间才需要刷新显示，这时候可以勾选
     *
     * @return
     */
    protected boolean isPlayerNeedRefresh() {
        return isPlayerNeedRefresh;
    }

    /**
     * 直接执行操作，绕开任务队列的调度，该方法在对某个组件属性执行了过滤Merge操作后，需要立即刷新下资源时调用
     *
     * @param aStoryboard
     * @return
     */
    public final boolean operate(Project aStoryboard) {
        // Calls operateRun alone, with no hooks, pause, refresh, save or listener calls, and does
        // not update isSuccess. refreshStreamSize uses it to apply a size change operation in
        // place.
        return operateRun(aStoryboard);
    }

    /***
     * 真实操作工程的接口, 如需撤销，需要备份当前操作记录
     *
     * @param curProject
     * @return 操作成功与否
     */
    protected abstract boolean operateRun(Project curProject);

    /**
     * 如果使用默认撤销机制，请提前检查 {@link #isDefaultUndo()} 是否启用了
     *
     * @param project
     * @return 当前操作工程数据的备份，用于做撤销数据
     */
    protected abstract Project backupProject(Project project);

    /**
     * 释放备份的工程数据
     *
     * @param project
     */
    protected abstract void releaseBackUp(Project project);

    /***
     * 执行撤销操作，默认返回失败，子类在需要执行指定撤销操作的时候重写此接口指定
     *
     * @param project
     * @return 操作成功与否
     */
    protected boolean operateUndo(Project project) {
        return false;//默认返回撤销失败
    }

    /**
     * 操作运行结束后的通知接口
     *
     * @param project
     * @param success
     */
    protected void afterOperate(Project project, boolean success) {

    }

    /**
     * 获取该工程的流尺寸
     * 要给有效轨道中没有剪辑，保持旧值
     *
     * @param project
     * @return
     */
    protected abstract VeMSize getStreamSize(Project project);

    @Override
    public String getTaskEqualKey() {
        // No key by default; subclasses may return one.
        return null;
    }

    /**
     * 如果有跟Player相关的操作就实现此接口
     */
    protected void handleWithPlayer(IEngine<Project> engine, PlayerRefreshListener refreshListener) {

    }

    protected void handleDestroy() {

    }

    /***
     * 操作刷新与结束的监听接口类
     */
    interface OperateListener {
        void onRefreshStart(BaseOperate<?> baseOperate);

        void onRefreshEnd(BaseOperate<?> baseOperate);

        void onOperateEnd(BaseOperate<?> baseOperate);
    }


    public static enum EngineWorkType {
        normal,//正常操作
        undo,     //撤销
        redo       //重做
    }

    /**
     * 获取引擎修改信息
     *
     * @return 修改数据
     */
    public final ModifyData modifyData() {
        // Null until a successful run; otherwise comes from getModifyData, which by default takes
        // a pooled ModifyData named after the runtime class.
        if (!success()) {
            return null;
        }
        return getModifyData();
    }

    protected ModifyData getModifyData() {
        return ModifyData.obtain(getClass().getSimpleName());
    }

    /**
     * 是否需要保存工程文件，默认都不需要
     *
     * @param value
     */
    public void setNeedSavePrj(boolean value) {
        isNeedSavePrj = value;
    }

    /**
     * Save errors are logged and not rethrown.
     */
    private void saveProject(IEngine<Project> engine) {
        try {
            if (isNeedSavePrj && success() && engine != null) {
                engine.saveWorkSpace();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            QELogger.e(TAG, "saveProject() failed: " + throwable.getMessage());
        }
    }

    private void refreshStreamSize(IEngine<Project> engine, PlayerRefreshListener refreshListener) {
        try {
            // Runs only after success and with both engine and listener present; errors are logged
            // and swallowed so the refresh and save still follow.
            if (success() && engine != null && refreshListener != null) {
                VeMSize newSize = getStreamSize(engine.getProject());
                // A null old size becomes an empty VeMSize so the comparison below has two values.
                if (mOldStreamSize == null) {
                    mOldStreamSize = new VeMSize();
                }
                if (QESizeUtil.checkSizeChange(newSize, mOldStreamSize)) {
                    QELogger.w(TAG, "refreshStreamSize() new: " + newSize
                            + ", old: " + mOldStreamSize + ", " + getClass().getSimpleName());
                    // Skipped while a default-mechanism undo or redo is replayed; otherwise the
                    // engine may build a size change operation, whose result is kept in
                    // isHadSizeChangeOP.
                    if (!isDefaultUndo() || !isUndoHandled()) {// 系统撤销标记需要
                        BaseOperate<Project> createOperate = engine.createSizeChangeOperate(newSize, mOldStreamSize);
                        if (createOperate != null) {
                            isHadSizeChangeOP = createOperate.operate(engine.getProject());
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            QELogger.e(TAG, e.getMessage());
        }
    }

    /**
     * 具体操作完成后，需要刷新Player正确显示，可以在这个接口实现
     *
     * @param refreshListener Player刷新
     */
    private void refreshPlayer(PlayerRefreshListener refreshListener) {
        // With refresh turned off, the player is left as is even on success.
        if (!isPlayerNeedRefresh()) {
            return;
        }
        try {
            if (success() && refreshListener != null) {
                PlayerRefreshListener.RefreshEvent event = playRefreshEvent();
                if (event != null) {
                    refreshListener.onRefreshPlayer(event);
                }
                QELogger.d(TAG, "refreshPlayer: event type="+event);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Player播放刷新的事件类型
     */
    private PlayerRefreshListener.RefreshEvent playRefreshEvent() {
        PlayerRefreshListener.RefreshEvent event = null;
        // A default-mechanism undo or redo of an undoable operation asks for a full rebuild, since
        // the whole project was swapped. Every other case asks the subclass, and a null event
        // means no player refresh.
        if (isUndoHandled() && isDefaultUndo() && supportUndo()) {// 在引擎自己修复数据更新，比如Undo Delete的操作，需要刷新界面
            event = new PlayerRefreshListener.RefreshEvent();
            event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        } else {
            event = getPlayRefreshEvent();
        }
        return event;
    }

    protected PlayerRefreshListener.RefreshEvent getPlayRefreshEvent() {
        // The default event refreshes the display and passes the setPlayAfterOperate flag as
        // auto-play.
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        event.isAutoPlay = isPlayAfterOperate;
        return event;
    }

}
