/*
 * Loads device media groups from the media store in the background and keeps the latest result for
 * a gallery view. setSourceType chooses video, photo or both, and starts a load only when the type
 * changes. Each load runs queryMediaGroup and then prepareData on the io scheduler, may retry, and
 * delivers the result on the main thread, where the new group replaces the old one and frees it.
 * init must set the context before the first load, because the query uses it. clearView marks the
 * controller destroyed and frees the held group, so any later result is freed on arrival.
 */
package com.dordeno.vivacut.gallery.media2;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import com.dordeno.mobile.component.utils.concurrent.RetryWithDelay;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.explorer.b.ExplorerItemGroup;
import com.dordeno.vivacut.explorer.model.BROWSE_TYPE;
import com.dordeno.vivacut.explorer.model.MEDIA_TYPE;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.jallarix.common.LogUtils;

import java.util.List;

public class MediaController extends ViewRef<MediaListListener> {
    private Context context;
    private ExplorerItemGroup mediaData;
    /**
     * Set once in clearView and never reset; from then on every delivered group is discarded.
     */
    private boolean destroyed;
    private long lastUpdateTime;
    private Disposable loadDisposable;

    /**
     * -1 means no type has been chosen. loadMedia ignores it, and the first real setSourceType
     * always differs from it, so that call loads.
     */
    private int mSourceType = -1;
    private boolean includeHidden = false;

    public MediaController(MediaListListener view) {
        super(view);
    }

    public void init(Context context){
        this.context = context;
    }

    /**
     * Also sets whether hidden media are included. The flag is read only when a load runs, so call
     * this before setSourceType.
     */
    public void init(Context context, boolean includeHidden){
        this.context = context;
        this.includeHidden = includeHidden;
    }

    public void setSourceType(int sourceType){
        // Repeating the current type does nothing, so calling setSourceType(1) twice loads only
        // once.
        if(mSourceType == sourceType) return;
        mSourceType = sourceType;

        loadMedia(sourceType);
    }

    // 1 = video, 0 = photo, 4 = photo and video
    private BROWSE_TYPE toBrowseType(int sourceType){
        if(sourceType == 1){
            return BROWSE_TYPE.VIDEO;
        }else if(sourceType == 0){
            return BROWSE_TYPE.PHOTO;
        }else if(sourceType == 4){
            return BROWSE_TYPE.PHOTO_AND_VIDEO;
        }
        // Any other value, such as 2 or 3, falls back to video.
        return BROWSE_TYPE.VIDEO;
    }

    private void loadMedia(int sourceType){
        if(sourceType == -1) return;

        // Clears an empty state left by an earlier failed load before the new load starts.
        if(getView()!= null){
            getView().setEmptyState(false);
        }

        // Cancels an earlier load so its result cannot arrive after this one; the new disposable
        // is stored in onSubscribe.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // Both the query and the preparation run on io. If retryWhen resubscribes after an error,
        // the query runs again and builds a new group. Errors that it lets through reach onError.
        Observable.create(new MediaQueryAction(this, sourceType))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new MediaMapAction(this))
                .retryWhen(new RetryWithDelay(10, 150))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExplorerItemGroup>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(ExplorerItemGroup explorerGroup) {
                        onData(explorerGroup);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the empty state and ends the update. mediaData keeps any group
                        // loaded before.
                        LogUtils.e("MediaController", "---Data empty!!!");
                        if(getView() != null) {
                            getView().setEmptyState(true);
                            getView().onUpdateFinished();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onData(ExplorerItemGroup explorerGroup) {
                        // Results that arrive after clearView are released and dropped, so mediaData
                        // is not replaced after the controller is destroyed.
                        if (destroyed) {
                            explorerGroup.unInit();
                            return;
                        }
                        LogUtils.e("MediaController", "---Data Success!!!");
                        // The identity check keeps a group that is delivered twice from being
                        // freed while it is still held.
                        if (mediaData != null && mediaData != explorerGroup) {
                            mediaData.unInit();
                        }
                        mediaData = explorerGroup;
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastUpdateTime >= 500) {
                            lastUpdateTime = currentTime;
                        }
                        getView().onDataReady();
                        getView().onUpdateFinished();
                    }
                });
    }

    /**
     * Runs on the io thread when the observable is subscribed. It builds a fresh group from the
     * media store with the current browse type and hidden flag, and emits it without completing
     * the stream.
     */
    final void queryMediaGroup(int sourceType, ObservableEmitter<ExplorerItemGroup> emitter) throws Exception {
        ExplorerItemGroup itemGroup = new ExplorerItemGroup();
        itemGroup.init(context, MEDIA_TYPE.MEDIA_TYPE_FROM_MEDIASTORE, toBrowseType(sourceType), includeHidden);
        emitter.onNext(itemGroup);
    }

    /**
     * Calls getMediaGroupItem here and drops the result, so the work of that call runs on io
     * before the group reaches the main thread. It then re-emits the same group.
     */
    final ObservableSource<ExplorerItemGroup> prepareData(ExplorerItemGroup itemGroup) throws Exception {
        itemGroup.getMediaGroupItem();

        // The previous group is uninitialised in onData, on the main thread, when the new one
        // replaces it.
        return Observable.just(itemGroup);
    }

    /**
     * Null until the first load succeeds, and null again after clearView.
     */
    public MediaGroupItem getCurrentMediaGroupItem(){
        if(mediaData != null){
            return mediaData.getMediaGroupItem();
        }
        return null;
    }

    public List<MediaGroupItem> getMediaGroupList(){
        if(mediaData != null){
            return mediaData.getGroupList();
        }
        return null;
    }

    /**
     * Calls super first, then frees the held group. A load still in flight is not disposed here;
     * its result is freed in onData instead.
     */
    @Override
    public void clearView() {
        super.clearView();
        destroyed = true;
        if (mediaData != null) {
            mediaData.unInit();
            mediaData = null;
        }
    }

    /**
     * Does nothing before any data has loaded. A listener set here is not carried to groups from
     * later loads, because each load builds a new group.
     */
    public void setListener(Context context, ExplorerItemGroup.ItemListener listener){
        if(mediaData != null){
            mediaData.setListener(context, listener);
        }
    }
}
