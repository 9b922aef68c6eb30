/*
 * Home-page fragment that puts a HomeDraftLayout into its container and fills it from a
 * HomeDraftPresenter through showDrafts. Loads start in onStart, when the fragment is shown again,
 * and on a DraftPlaceholder event received while resumed; hiding the fragment disposes the
 * presenter. showDrafts and deletes toggle an empty-state layout and send the local broadcast
 * "intent_key_refresh_draft" saying whether any draft remains. A delete runs from the layout's
 * onDelete callback through a confirm dialog to onDeleteConfirmed, which starts the background
 * delete and removes the draft from the layout at once.
 */
package com.dordeno.vivacut.editor.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.huawei.agconnect.apms.instrument.FragmentInstrumentation;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.draft.DraftPlaceholder;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.upgrade.UpgradeHelper;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.HomeStats;
import com.dordeno.vivacut.router.editor.EditorNavigator;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeDraftFragment extends Fragment implements HomeDraftView {

    private RelativeLayout containerLayout;
    /**
     * The HomeDraftLayout added to containerLayout; it stays null if initViews found no Activity,
     * and the methods that use it then do nothing.
     */
    private HomeDraftLayout draftAdapter;
    private LinearLayout emptyLayout;
    private HomeDraftPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentInstrumentation.onCreateViewFragmentBegin(getClass().getName(),
                "com.dordeno.vivacut.editor.home.HomeDraftFragment");
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        FragmentInstrumentation.onCreateViewFragmentEnd(getClass().getName(),
                "com.dordeno.vivacut.editor.home.HomeDraftFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views come first, then the presenter, whose constructor registers its feedback receiver;
        // onStart loads only once the presenter exists.
        initViews(view);
        presenter = new HomeDraftPresenter(this);
    }

    @Override
    public void onStart() {
        FragmentInstrumentation.onStartFragmentBegin(getClass().getName(),
                "com.dordeno.vivacut.editor.home.HomeDraftFragment");
        super.onStart();
        if (presenter != null) {
            // false selects the short 10ms delay in loadDrafts.
            presenter.loadDrafts(false);
        }
        FragmentInstrumentation.onStartFragmentEnd(getClass().getName(),
                "com.dordeno.vivacut.editor.home.HomeDraftFragment");
    }

    @Override
    public void onResume() {
        FragmentInstrumentation.onResumeFragmentBegin(getClass().getName(),
                "com.dordeno.vivacut.editor.home.HomeDraftFragment");
        super.onResume();
        // EventBus is registered only between onResume and onPause, so onRefreshDraft runs only
        // while the fragment is resumed.
        EventBus.getDefault().register(this);
        FragmentInstrumentation.onResumeFragmentEnd(getClass().getName(),
                "com.dordeno.vivacut.editor.home.HomeDraftFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration is checked first, so a pause that had no matching register skips the
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews(View view) {
        containerLayout = view.findViewById(R.id.draft_container);
        emptyLayout = view.findViewById(R.id.home_draft_empty_layout);
        if (getActivity() == null) {
            return;
        }
        draftAdapter = new HomeDraftLayout(getActivity());
        draftAdapter.setCallBack(new HomeDraftLayout.DraftCallback() {
            @Override
            public void onOpenDraft(final String prjPath) {
                if (getActivity() == null) {
                    return;
                }
                // A project that needs an upgrade stops here only if an upgrade dialog was shown;
                // otherwise it still opens.
                if(EffectUtils.needUpgrade(prjPath)){
                    if(UpgradeHelper.showUpgradeDialogIfAvailable(getActivity())){
                        return;
                    }
                }
                // Starts empty but becomes null if the host intent lacks the extra, since
                // getStringExtra returns null for a missing key; either value is passed on as is.
                String todoCode = "";
                if (getActivity() != null && getActivity().getIntent() != null) {
                    todoCode = getActivity().getIntent().getStringExtra("intent_key_todo_event");
                }
                if (getActivity() != null) {
                    EditorNavigator.openVideoEditorWithProject(getActivity(), todoCode, prjPath);
                    AppServiceHelper.setProjectType("My_draft");
                }
            }

            @Override
            public void onDelete(DraftModel editModel) {
                showDeleteDialog(editModel);
            }
        });
        containerLayout.addView(draftAdapter);
    }

    private void showDeleteDialog(final DraftModel draftModel) {
        if (getActivity() == null) {
            return;
        }
        if (draftModel == null) {
            return;
        }
        // cancelable(false) makes the two buttons the only way to close the dialog: OK goes
        // through DeleteConfirmListener to onDeleteConfirmed, cancel goes through
        // NoopDismissListener and only dismisses.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.ve_draft_delete_dialog_title)
                .titleColor(getResources().getColor(R.color.color_333333))
                .positiveColor(getResources().getColor(R.color.main_color))
                .contentColor(getResources().getColor(R.color.color_212121))
                .positiveText(R.string.app_commom_msg_ok)
                .negativeText(R.string.common_msg_cancel)
                .cancelable(false)
                .onPositive(new DeleteConfirmListener(this, draftModel))
                .onNegative(NoopDismissListener.INSTANCE)
                .build()
                .show();
    }

    /**
     * Order: dismiss, start the background delete of the project path, report, then update the list.
     * The delete is not awaited.
     */
    final void onDeleteConfirmed(DraftModel draftModel, MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        presenter.deleteProject(draftModel.strPrjURL);
        HomeStats.reportDraftDeleteConfirm("home");
        if (draftAdapter != null) {
            draftAdapter.removeDraft(draftModel);
            // Only an emptied layout switches on the empty view and broadcasts false; while drafts
            // are left, no broadcast is sent.
            if (draftAdapter.isEmpty()) {
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                sendRefreshBroadcast(false);
            }
        }
    }

    /**
     * Shared dismiss used by NoopDismissListener; the action is ignored.
     */
    static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    @Override
    public void showDrafts(List<DraftModel> draftModelList) {
        if (draftAdapter == null) return;
        // Null and empty lists both clear the layout's data, show the empty view and broadcast
        // false. Otherwise the broadcast of true goes out before the data is set.
        if (draftModelList == null || draftModelList.isEmpty()) {
            draftAdapter.setDraftData(null);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            sendRefreshBroadcast(false);
            return;
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        sendRefreshBroadcast(true);
        draftAdapter.setDraftData(draftModelList);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (presenter == null) return;
        // Hiding disposes the presenter, which drops pending loads and unregisters its feedback
        // receiver; showing again starts a new load.
        if (hidden) {
            presenter.dispose();
        } else {
            presenter.loadDrafts(false);
        }
    }

    public void sendRefreshBroadcast(boolean hasData) {
        if (getActivity() == null) {
            return;
        }
        // Any exception from sending is swallowed, and nothing is sent without an Activity.
        try {
            Intent intent = new Intent("intent_key_refresh_draft");
            intent.putExtra("intent_key_need_show", hasData);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDraft(DraftPlaceholder placeholder) {
        if (presenter != null) {
            // Pending loads are cleared before the new one is queued, so an older load cannot
            // deliver afterwards; dispose also unregisters the presenter's feedback receiver.
            presenter.dispose();
            presenter.loadDrafts(false);
        }
    }
}
