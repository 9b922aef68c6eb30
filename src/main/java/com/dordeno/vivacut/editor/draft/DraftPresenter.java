/*
 * Loads the draft list for a DraftListView through an RxJava chain and listens on local broadcasts
 * for project-scan feedback. loadDrafts builds a one-value stream that waits briefly and maps
 * through queryDrafts. The stream retries with RetryWithDelay and hands the list to showDrafts, or
 * null once it fails. queryDrafts starts a single ProjectManager scan, but only after a feedback
 * broadcast has arrived and no promotion is running. Feedback with a nonzero count triggers
 * another load. dispose clears subscriptions, unregisters the receiver and drops the view.
 */
package com.dordeno.vivacut.editor.draft;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.Observer;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.concurrent.RetryWithDelay;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.promotion.PromotionManager;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DraftPresenter extends ViewRef<DraftListView> {
    protected CompositeDisposable compositeDisposable;

    /**
     * Set by the scan-feedback broadcast; no scan starts until it is true.
     */
    private boolean scanFeedbackReceived = false;
    /**
     * Ensures ProjectManager.scanProjects is called at most once per presenter.
     */
    private boolean scanStarted = false;

    private ScanFeedbackReceiver scanReceiver;

    public DraftPresenter(DraftListView view) {
        super(view);
        compositeDisposable = new CompositeDisposable();
        registerScanReceiver();
    }

    /**
     * loadMore only picks the delay: 300ms for the broadcast-triggered reload, 10ms otherwise.
     */
    public void loadDrafts(final boolean loadMore) {
        // delay without a scheduler moves emission onto RxJava's computation scheduler, so
        // queryDrafts runs there, and the final observeOn brings the list back to the main thread.
        // An empty project list throws, letting retryWhen resubscribe and query again.
        Observable.create(DraftLoadSubscriber.INSTANCE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .delay(loadMore ? 300L : 10, TimeUnit.MILLISECONDS)
                .map(new DraftLoadMapper(this))
                .retryWhen(new RetryWithDelay(5, 100))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DraftModel>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Collected so dispose can cancel a load still in flight.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<DraftModel> draftModelList) {
                        dispatchDrafts(draftModelList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Once retries give up, the view gets null and shows its empty state.
                        if (getView() != null) {
                            getView().showDrafts(null);
                        }
                    }
                });
    }

    static void subscribeDrafts(@NonNull ObservableEmitter<Boolean> observableEmitter) throws Exception {
        observableEmitter.onNext(true);
    }

    /**
     * Starts the scan if it is due, then turns ProjectManager's project list into draft models
     * through DraftUtils; the argument is not used.
     */
    final ArrayList queryDrafts(Boolean ignore) throws Exception {
        startProjectScan();
        List<ProjectItem> projectList = ProjectManager.getInstance().getProjectList();
        if (projectList == null || projectList.isEmpty()) {
            throw new RuntimeException("project data is null");
        }
        List<ProjectItem> projectItems = DraftUtils.filterAvailable(projectList);
        return DraftUtils.toDraftModels(projectItems);
    }

    /**
     * Synchronized because it runs on a worker thread while the receiver writes the flag. The scan
     * is skipped while a promotion is active and unfinished, and later queries try again.
     */
    private synchronized void startProjectScan() {
        if (!scanFeedbackReceived) {
            return;
        }
        if (!scanStarted) {
            if (!(PromotionManager.promoActive && !PromotionManager.promoFinished)) {
                ProjectManager.getInstance().scanProjects(AppHolder.getApplication(), false);
                scanStarted = true;
            }
        }
    }

    private void registerScanReceiver() {
        if (scanReceiver == null) {
            scanReceiver = new ScanFeedbackReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("prj_load_callback_action");
            intentFilter.addAction("project_sacn_feedback_action");
            LocalBroadcastManager.getInstance(AppHolder.getApplication()).registerReceiver(scanReceiver, intentFilter);
        }
    }

    private void dispatchDrafts(List<DraftModel> drafts) {
        if (getView() != null) {
            getView().showDrafts(drafts);
        }
    }

    public void dispose() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
        if (scanReceiver != null) {
            LocalBroadcastManager.getInstance(AppHolder.getApplication()).unregisterReceiver(scanReceiver);
        }
        clearView();
    }

    private class ScanFeedbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Only scan feedback is acted on; prj_load_callback_action is registered but falls
            // through to default.
            switch (action) {
                case "project_sacn_feedback_action":
                    scanFeedbackReceived = true;
                    int count = intent.getIntExtra("project_sacn_feedback_intent_data_key", 0);
                    // A count of zero still enables the scan but triggers no reload.
                    if (count == 0) {
                        return;
                    }
                    loadDrafts(true);
                    break;
                default:
                    break;
            }
        }
    }

}
