/*
 * Shows the saved draft projects and the actions on each one: open, rename, delete and a
 * long-press error report. A DraftPresenter created in onViewCreated loads drafts on start and
 * whenever the fragment is shown again, then calls showDrafts. showDrafts fills the DraftAdapter,
 * toggles the empty layout, updates the count label and posts a RouterFlag saying whether the list
 * is empty. Adapter clicks open a popup menu and MaterialDialogs whose listener objects receive
 * this fragment; renames and deletes go through ProjectManager and are mirrored in the adapter. A
 * ConfigurationViewModel observer switches between a grid on wide screens and a vertical list.
 * Opening a project sets a flag so the fragment hides itself on the next pause.
 */
package com.dordeno.vivacut.editor.draft;

import io.reactivex.schedulers.Schedulers;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.draft.adapter.DraftActionListener;
import com.dordeno.vivacut.editor.draft.adapter.DraftAdapter;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.music.keyboard.KeyboardUtils;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.util.ErrorProjectManager;
import com.dordeno.vivacut.editor.widget.DraftRenamePopup;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.HomeStats;
import com.dordeno.vivacut.router.editor.EditorNavigator;
import com.dordeno.vivacut.router.event.RouterFlag;
import com.dordeno.vivacut.ui.configuration.ConfigurationViewModel;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.vivacut.ui.util.ViewModelUtils;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class DraftFragment extends Fragment implements DraftListView {

    /**
     * Last-built dialogs, kept so configuration changes can re-apply their width through
     * ScreenUtils; either may be null before its first use.
     */
    private MaterialDialog renameDialog;
    private MaterialDialog deleteDialog;
    private RecyclerView mRecyclerView;
    private LinearLayout emptyLayout;
    private TextView draftCountView;
    private DraftAdapter draftAdapter;
    private DraftMarker callback;
    private View mView;
    /**
     * Set when a project is opened so onPause hides this fragment; cleared whenever the hidden
     * state changes.
     */
    private boolean shouldHideOnPause = false;
    /**
     * Dim overlay shown while the item popup is open, and hidden again by deleteItem or
     * hideGrayView.
     */
    private View grayView;
    private DraftPresenter presenter;
    /**
     * Created lazily on the first long press and tied to this fragment's lifecycle.
     */
    private ErrorProjectManager projectErrorManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so later calls return the same view instead of inflating a
        // new one.
        if (null == mView) {
            mView = inflater.inflate(R.layout.editor_studio_view_layout, container, false);
        }
        return mView;
    }

    public void setEventListener(DraftEventListener listener) {

    }

    public void setCallback(DraftMarker callback) {
        this.callback = callback;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter registers its broadcast receiver when constructed; only dispose in
        // onDestroy releases it.
        presenter = new DraftPresenter(this);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After a project was opened from this list, fade the fragment out as it goes to the
        // background.
        if (null != getFragmentManager() && shouldHideOnPause) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_alpha_long_enter, R.anim.anim_alpha_long_exit)
                    .hide(this)
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != presenter) {
            // Reloads on every start with the short delay used when loadMore is false; presenter
            // is null until the view exists.
            presenter.loadDrafts(false);
        }
    }

    private void initViews() {
        // Without a host activity no view is bound, so the fields stay null, which showDrafts and
        // updateRecyclerLayout check for.
        if (getActivity() == null) {
            return;
        }
        emptyLayout = mView.findViewById(R.id.draft_empty_layout);
        mRecyclerView = mView.findViewById(R.id.draft_recycler);
        grayView = mView.findViewById(R.id.draft_gray_view);
        updateRecyclerLayout();
        draftAdapter = new DraftAdapter(getActivity());
        mRecyclerView.setAdapter(draftAdapter);
        draftAdapter.setItemListener(new DraftActionListener() {
            @Override
            public void onDeleteClick(DraftModel itemData, int position) {
                showDeleteDialog(itemData, position);
                HomeStats.reportHomeClick("Draft_delete");
            }

            @Override
            public void onItemClick(DraftModel item) {
                if (null == item) {
                    return;
                }
                openProject(item.strPrjURL);
                AppServiceHelper.setProjectType("Draft");
                HomeStats.reportHomeClick("Draft");
            }

            @Override
            public void onRenameClick(ImageView view, DraftModel itemData, int position) {
                HomeStats.reportHomeClick("Draft_more");
                showItemMenu(view, itemData, position);
            }

            @Override
            public void onItemLongClick(DraftModel item) {
                if (null != item) {
                    // A long press sends an error report for that project instead of opening it.
                    checkProjectError(item.strPrjURL);
                }
            }
        });

        draftCountView = mView.findViewById(R.id.draft_tv);
        observeConfiguration();
    }

    private void observeConfiguration() {
        ConfigurationViewModel viewModel = ViewModelUtils.getFragmentViewModel(this, ConfigurationViewModel.class);
        if (null != viewModel) {
            // Updates arrive only while the view lifecycle is active, and observation ends when
            // the view is destroyed.
            viewModel.getConfigurationData().observe(getViewLifecycleOwner(), new Observer<Configuration>() {
                @Override
                public void onChanged(Configuration configuration) {
                    onConfigurationChanged(configuration);
                }

                // Rebuilds the layout for the new screen size and re-applies the dialog widths.
                public void onConfigurationChanged(Configuration newConfig) {
                    updateRecyclerLayout();
                    dismissDialogs();
                }
            });
        }
    }


    private void updateRecyclerLayout() {
        if (null == mRecyclerView) {
            return;
        }

        // Drops the spacing decoration from an earlier call so decorations don't pile up across
        // configuration changes.
        if (mRecyclerView.getItemDecorationCount() != 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }

        if (ScreenUtils.isWideScreen(getContext())) {
            // Grid width is 73% of the screen less 24dp of padding on each side; for example, a
            // 2000px screen at density 2 gives 1460 - 96 = 1364px, from which ScreenUtils derives
            // the span count using the 280 and 4 arguments.
            int recomWidth = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.73F);
            int padding = DimenUtils.dpToPx(24) * 2;
            int width = recomWidth - padding;
            int spanCount = ScreenUtils.getSpanCount(getContext(), width, 280F, 4F);
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            mRecyclerView.setLayoutManager(layoutManager);
            // A single-column grid needs no gutters.
            if (spanCount > 1) {
                mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        if (null == parent.getAdapter()) {
                            return;
                        }

                        int position = parent.getChildAdapterPosition(view);
                        // Splits a 4dp gutter: with 3 spans, positions 0, 3, 6 get right padding
                        // only, 2, 5, 8 left only, and 1, 4, 7 both sides. With 2 spans every item
                        // is first or last, so the middle branch is not reached.
                        if (position % spanCount == 0) {
                            outRect.set(0, 0, DimenUtils.dpToPx(4), 0);
                        } else if (position % spanCount == spanCount - 1) {
                            outRect.set(DimenUtils.dpToPx(4), 0, 0, 0);
                        } else {
                            outRect.set(DimenUtils.dpToPx(4), 0, DimenUtils.dpToPx(4), 0);
                        }
                    }
                });
            }
            // Rebinds the items under the new layout manager and scrolls back to the top.
            if (mRecyclerView.getAdapter() != null) {
                mRecyclerView.getAdapter().notifyDataSetChanged();
                mRecyclerView.smoothScrollToPosition(0);
            }
        } else {
            // Narrow screens get a plain vertical list with no gutters.
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(RecyclerView.VERTICAL);
            mRecyclerView.setLayoutManager(manager);
        }
    }


    /**
     * Re-applies the ScreenUtils dialog width to both stored dialogs; neither is dismissed here.
     */
    private void dismissDialogs() {
        ScreenUtils.setDialogWidth(renameDialog);
        ScreenUtils.setDialogWidth(deleteDialog);
    }


    private void openProject(String projectPath) {
        if (getFragmentManager() == null || getActivity() == null) {
            return;
        }
        // A non-empty path opens the editor and arms the hide-on-pause flag; an empty path just
        // slides this fragment away.
        if (!TextUtils.isEmpty(projectPath)) {
            shouldHideOnPause = true;
            String todoCode = "";
            if (getActivity() != null && getActivity().getIntent() != null) {
                todoCode = getActivity().getIntent().getStringExtra("intent_key_todo_event");
            }
            if (getActivity() != null) {
                EditorNavigator.openVideoEditorWithProject(getActivity(), todoCode, projectPath);
            }
        } else {
            if (null != getFragmentManager()) {
                // commitAllowingStateLoss does not throw if the host has already saved its state.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                        .hide(this)
                        .commitAllowingStateLoss();
            }
        }
    }

    private void checkProjectError(String prjUrl) {
        if (getActivity() == null) {
            return;
        }
        // Built once and added as a lifecycle observer, so it follows this fragment's lifecycle.
        if (projectErrorManager == null) {
            projectErrorManager = new ErrorProjectManager();
            getLifecycle().addObserver(projectErrorManager);
        }
        projectErrorManager.sendProjectReport(getActivity(), prjUrl);
    }

    private void showItemMenu(ImageView anchorView, DraftModel draftModel, int position) {
        if (getActivity() == null) {
            return;
        }
        // Items near the bottom open the popup above the anchor; items with room below open it
        // beneath.
        boolean isShowing = isItemVisible(position);
        // Fallback offsets, used only when the popup has no content view.
        int x = -DimenUtils.dpToPxInt(112);
        int y = isShowing ? 0 : -DimenUtils.dpToPxInt(72);
        DraftRenamePopup renamePopup = new DraftRenamePopup(getActivity());
        if (renamePopup.getContentView() != null) {
            renamePopup.getContentView().measure(0, 0);
            // Measuring unconstrained gives the popup's natural size. x shifts it left by its
            // width less 20dp, so it ends just past the anchor's start. y lifts it by twice its
            // height when it would run off the bottom.
            x = -renamePopup.getContentView().getMeasuredWidth() + DimenUtils.dpToPx(20);
            y = isShowing ? 0 : -renamePopup.getContentView().getMeasuredHeight() * 2;
        }
        renamePopup.showAsDropDown(anchorView, x, y, Gravity.START);
        // Dims the list while the popup is open; the dismiss listener is handed this fragment.
        grayView.setVisibility(View.VISIBLE);
        renamePopup.setOnDismissListener(new DraftDismissListener(this));
        renamePopup.setClickListener(new DraftItemClickListener(this, draftModel, position));
    }

    /**
     * Removes the dim overlay shown by showItemMenu.
     */
    final void hideGrayView() {
        grayView.setVisibility(View.GONE);
    }

    final void deleteItemDelayed(DraftModel draftModel, int position) {
        // Runs a DraftItemRunnable with the same draft and position 50ms later on the gray view's
        // message queue.
        grayView.postDelayed(new DraftItemRunnable(this, draftModel, position), 50);
    }

    /**
     * Records the rename click, opens the rename dialog for the draft and removes the dim overlay.
     */
    void deleteItem(DraftModel draftModel, int position) {
        ClipEditTracker.trackDraftRenameClick();
        showRenameDialog(draftModel, position);
        grayView.setVisibility(View.GONE);
    }

    private void showRenameDialog(DraftModel draftModel, int position) {
        if (getActivity() == null) {
            return;
        }
        if (draftModel == null) {
            return;
        }
        // Not cancelable, so only OK or Cancel closes it; OK goes to a DraftOptionDialogListener
        // holding this fragment, the draft and its position.
        renameDialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.editor_draft_rename_dialog_item, false)
                .positiveColor(getResources().getColor(R.color.main_color))
                .negativeColor(getResources().getColor(R.color.color_212121))
                .positiveText(R.string.app_commom_msg_ok)
                .negativeText(R.string.common_msg_cancel)
                .cancelable(false)
                .onPositive(new DraftOptionDialogListener(this, draftModel, position))
                .onNegative(DraftConfirmDialogListener.INSTANCE)
                .build();


        View customView = renameDialog.getCustomView();
        if (customView != null) {
            // Posted so it runs once the custom view is attached.
            customView.post(new DraftViewRunnable(customView));
        }
        // Fixes the frame around the custom layout at 200dp; the window exists here because build
        // has already run.
        View customParent = renameDialog.getWindow().findViewById(R.id.md_customViewFrame);
        ViewGroup.LayoutParams paramsC = customParent.getLayoutParams();
        paramsC.height = DimenUtils.dpToPx(200);
        customParent.setLayoutParams(paramsC);
        renameDialog.show();
        dismissDialogs();
    }

    /**
     * Reads the text typed into the rename dialog. An empty entry leaves the title unchanged, but
     * focus and the keyboard are still released.
     */
    final void onRenameConfirmed(DraftModel draftModel, int position, MaterialDialog dialog, DialogAction which) {
        View customView = dialog.getCustomView();
        if (customView != null) {
            EditText etEditor = customView.findViewById(R.id.et_draft_rename);
            String newName = etEditor.getText().toString();
            if (!TextUtils.isEmpty(newName)) {
                renameDraft(newName, draftModel.strPrjURL, position);
                ClipEditTracker.trackDraftRenameDone(newName);
            }
            etEditor.clearFocus();
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    /**
     * Shared Cancel action for the rename dialog.
     */
    static void dismissRenameDialog(
            @NonNull MaterialDialog dialog, @NonNull DialogAction w) {
        dialog.dismiss();
    }

    /**
     * Gives the rename field focus and opens the soft keyboard on it.
     */
    static void focusRenameInput(View view) {
        final EditText editText = view.findViewById(R.id.et_draft_rename);
        editText.setFocusable(true);
        editText.requestFocus();
        KeyboardUtils.showKeyboard(editText);
    }

    private void renameDraft(String newName, String projectPath, int position) {
        // The adapter row changes only if ProjectManager held a project for that path, which keeps
        // the list and the store in step.
        if (updateProjectTitle(projectPath, newName)) {
            draftAdapter.updateTitle(position, newName);
        }
    }

    /**
     * Looks the project up by its URL, passed in as strTitle, and saves the new title; returns
     * false when no project matches.
     */
    private boolean updateProjectTitle(String strTitle, String strNewTitle) {
        DataItemProject dataItemProject = ProjectManager.getInstance().getProjectByUrl(strTitle);
        if (dataItemProject == null) {
            return false;
        } else {
            dataItemProject.strPrjTitle = strNewTitle;
            ProjectManager.getInstance().updateProject(dataItemProject);
            return true;
        }
    }

    private void showDeleteDialog(DraftModel itemData, int position) {
        if (getActivity() == null) {
            return;
        }
        if (itemData == null) {
            return;
        }

        // Same button scheme as the rename dialog; OK goes to a DraftItemDialogListener with this
        // fragment, the draft and its position.
        deleteDialog = new MaterialDialog.Builder(getActivity())
                .content(R.string.ve_draft_delete_dialog_title)
                .titleColor(getResources().getColor(R.color.color_333333))
                .positiveColor(getResources().getColor(R.color.main_color))
                .negativeColor(getResources().getColor(R.color.color_212121))
                .positiveText(R.string.app_commom_msg_ok)
                .negativeText(R.string.common_msg_cancel)
                .cancelable(false)
                .onPositive(new DraftItemDialogListener(this, itemData, position))
                .onNegative(DraftStaticDialogListener.INSTANCE)
                .build();
        deleteDialog.show();
        dismissDialogs();
    }

    /**
     * Starts the stored-project removal off the main thread, then removes the row and refreshes
     * the count. For example, deleting one of three drafts shows "( 2 )" and posts
     * RouterFlag(false), while deleting the last one shows the empty layout and posts
     * RouterFlag(true).
     */
    final void onDeleteConfirmed(DraftModel draftModel, int position, MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        onProjectDeleted(draftModel.strPrjURL);
        if (draftAdapter != null) {
            draftAdapter.removeItem(draftModel, position);
            if (draftAdapter.getData().isEmpty() && emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                draftCountView.setText(getResources().getString(R.string.ve_home_draft_box) + "( 0 )");
                EventBus.getDefault().post(new RouterFlag(true));
            } else {
                draftCountView.setText(getResources().getString(R.string.ve_home_draft_box) + "( " + (draftAdapter.getData().size()) + " )");
                EventBus.getDefault().post(new RouterFlag(false));
            }
        }
    }

    static void dismissDeleteDialog(
            @NonNull MaterialDialog dialog, @NonNull DialogAction w) {
        dialog.dismiss();
    }

    /**
     * The removal runs on the RxJava io scheduler through a DraftNameRunnable; the statistic is
     * reported at once, before that work finishes.
     */
    private void onProjectDeleted(final String data) {
        if (getActivity() == null) {
            return;
        }
        Schedulers.io().scheduleDirect(new DraftNameRunnable(this, data));
        HomeStats.reportDraftDeleteConfirm("home");
    }

    /**
     * Deletes the project at the given URL through ProjectManager, passing the host activity.
     */
    final void reloadProject(final String data) {
        ProjectManager.getInstance().deleteProject(getActivity(), data, 1, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hidden-state changes before onViewCreated have no presenter to reload with.
        if (null == presenter) {
            return;

        }

        // A pending hide-on-pause from opening a project is cancelled once visibility changes.
        shouldHideOnPause = false;
        if (hidden) {
            if (draftAdapter != null) {
                // Clearing the list while hidden means the next show rebuilds it from a fresh
                // load.
                draftAdapter.setData(null);
                draftAdapter.notifyDataSetChanged();
            }
        } else {
            presenter.loadDrafts(false);
        }
    }

    @Override
    public void showDrafts(List<DraftModel> drafts) {
        // Results can arrive after the view or the host is gone; they are dropped then.
        if (mRecyclerView == null || draftAdapter == null || getContext() == null) {
            return;
        }

        // Null covers both an empty store and a load that failed after its retries.
        if (drafts == null || drafts.isEmpty()) {
            draftAdapter.setData(null);
            draftAdapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.VISIBLE);
            draftCountView.setText(getResources().getString(R.string.ve_home_draft_box) + "( 0 )");
            EventBus.getDefault().post(new RouterFlag(true));
            return;
        }

        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
        // The fall-down animation plays on the next layout, which scheduleLayoutAnimation triggers
        // after the data swap.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        mRecyclerView.setLayoutAnimation(controller);
        draftAdapter.setData(drafts);
        draftAdapter.notifyDataSetChanged();
        mRecyclerView.scheduleLayoutAnimation();
        draftCountView.setText(getResources().getString(R.string.ve_home_draft_box) + "( " + drafts.size() + " )");
        EventBus.getDefault().post(new RouterFlag(false));
    }

    /**
     * Reports whether there is room below the item for the popup. Positions 0 and 1 always count
     * as visible; otherwise the last fully visible position must be at least position + 2. For
     * example, with last visible 5, position 3 passes and position 4 does not. GridLayoutManager
     * is a LinearLayoutManager, so the grid takes this path too.
     */
    private boolean isItemVisible(int position) {
        if (mRecyclerView != null && position >= 2) {
            RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
            if (mLayoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
                int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisibleItem < position + 2) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending loads, unregisters the scan receiver and releases the view reference.
        if (null != presenter) {
            presenter.dispose();
        }
    }
}
