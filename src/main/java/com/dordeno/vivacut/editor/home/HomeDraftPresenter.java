/*
 * Loads the draft list for a HomeDraftView and deletes projects in the background. loadDrafts
 * builds a one-shot Rx stream: DraftStartEmitter emits true, the stream waits, DraftLoader reads
 * the projects, retryWhen handles failures, and the view receives either the list or, after an
 * error, null. Each subscription goes into compositeDisposable, so dispose or a feedback broadcast
 * can cancel pending loads. A local receiver registered in the constructor reloads after a nonzero
 * scan feedback broadcast, and dispose unregisters it.
 */
package com.dordeno.vivacut.editor.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.concurrent.RetryWithDelay;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HomeDraftPresenter extends ViewRef<HomeDraftView> {
    private final CompositeDisposable compositeDisposable;
    private FeedbackReceiver feedbackReceiver;

    public HomeDraftPresenter(HomeDraftView mvpView) {
        super(mvpView);
        this.compositeDisposable = new CompositeDisposable();
        registerFeedbackReceiver();
    }

    public final CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    private final void registerFeedbackReceiver() {
        if (this.feedbackReceiver == null) {
            this.feedbackReceiver = new FeedbackReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("project_sacn_feedback_action");
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(AppHolder.getApplication());
            FeedbackReceiver feedbackReceiver = this.feedbackReceiver;
            instance.registerReceiver(feedbackReceiver, intentFilter);
        }
    }

    /**
     * isDelayed picks the wait: 300ms after a feedback broadcast, 10ms otherwise. delay without a
     * scheduler runs on RxJava's computation scheduler, so DraftLoader runs there, and the last
     * observeOn brings the result back to the main thread.
     */
    public final void loadDrafts(boolean isDelayed) {
        int i = isDelayed ? 300 : 10;
        Observable.create(DraftStartEmitter.INSTANCE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .delay(i, TimeUnit.MILLISECONDS)
                .map(new DraftLoader())
                .retryWhen(new RetryWithDelay(5, 100))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        getCompositeDisposable().add(disposable);
                    }

                    @Override
                    public void onNext(Object object) {
                        handleDrafts((List<? extends DraftModel>) object);
                    }

                    public void handleDrafts(List<? extends DraftModel> list) {
                        getView().showDrafts((List) list);
                    }

                    @Override
                    public void onError(Throwable th) {
                        // An error that gets past retryWhen reaches the view as no drafts, so the
                        // fragment shows its empty state.
                        getView().showDrafts(null);
                    }

                    // Never reached, because DraftStartEmitter does not complete the stream.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void deleteProject(String url) {
        // Runs ProjectScanTask on the io scheduler and returns at once; the caller is not told
        // when it finishes.
        Schedulers.io().scheduleDirect(new ProjectScanTask(url));
    }

    public final void dispose() {
        if (!this.compositeDisposable.isDisposed()) {
            // clear, unlike dispose, leaves the container usable, so later loadDrafts calls can
            // add to it.
            this.compositeDisposable.clear();
        }
        if (this.feedbackReceiver != null) {
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(AppHolder.getApplication());
            FeedbackReceiver feedbackReceiver = this.feedbackReceiver;
            instance.unregisterReceiver(feedbackReceiver);
        }
    }

    private final class FeedbackReceiver extends BroadcastReceiver {
        public FeedbackReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the feedback action carrying a nonzero int extra triggers anything; a missing
            // extra reads as 0 and is ignored. The manager is set up again, pending loads are
            // cleared, and a delayed load follows.
            if ("project_sacn_feedback_action".equals(intent.getAction()) && intent.getIntExtra("project_sacn_feedback_intent_data_key", 0) != 0) {
                ProjectManager.getInstance().setup(AppHolder.getApplication(), false);
                if (!getCompositeDisposable().isDisposed()) {
                    getCompositeDisposable().clear();
                }
                loadDrafts(true);
            }
        }
    }
}
