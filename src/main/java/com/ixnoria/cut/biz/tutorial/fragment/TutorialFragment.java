/*
 * Top-level tutorial screen that shows a vertical list of categories rendered by
 * TutorialTypeAdapter. On view creation it builds the list, subscribes to the activity-scoped
 * TutorialViewModel's tutorial data and loading flag, then starts asyncLoad. Loaded data either
 * fills the adapter or shows the empty view, and the loading flag shows or dismisses the shared
 * LoadingDialog. Tapping a category stores its position in currentCategory and adds
 * MoreTutorialFragment on top, which reads that index. A long-click callback that carries an item
 * index opens that item directly.
 */
package com.ixnoria.cut.biz.tutorial.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.support.api.model.brand.AppBrand;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.mobile.platform.support.api.model.brand.PrimaryCategory;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.vivacut.ui.configuration.ConfigurationViewModel;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.vivacut.ui.util.ViewModelUtils;
import com.ixnoria.cut.biz.tutorial.R;
import com.ixnoria.cut.biz.tutorial.adapter.TutorialTypeAdapter;
import com.ixnoria.cut.biz.tutorial.analytics.TutorialEvents;
import com.ixnoria.cut.biz.tutorial.model.TutorialViewModel;
import com.ixnoria.cut.biz.tutorial.navigation.TutorialNavigator;

public class TutorialFragment extends Fragment {

    /**
     * Package-private, and set in observeViewModel from the activity's provider. It stays null
     * until observeViewModel runs.
     */
    TutorialViewModel viewModel;

    private RecyclerView recyclerView;
    private TutorialTypeAdapter typeAdapter;
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. observeViewModel reads recyclerView's pool and uses typeAdapter, so
        // initViews runs first. asyncLoad must come last, because viewModel is only assigned
        // inside observeViewModel.
        initViews(view);
        observeViewModel();
        viewModel.asyncLoad();
    }

    private void observeViewModel() {
        if(viewModel == null){
            // Activity scope, so MoreTutorialFragment gets this same instance and sees the index
            // written on category tap.
            viewModel = new ViewModelProvider(getActivity()).get(TutorialViewModel.class);
        }
        viewModel.getTutorial().observe(getViewLifecycleOwner(), new Observer<AppBrand>() {
            @Override
            public void onChanged(AppBrand appBrand) {
                handleBrand(appBrand);
            }

            public void handleBrand(AppBrand appBrand) {
                showBrand(appBrand);
            }
        });
        viewModel.getLoadding().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                handleLoading(loading);
            }

            public void handleLoading(Boolean isLoading) {
                updateLoading(isLoading);
            }
        });
        // Publishes the outer list's recycled-view pool through the view model. It relies on
        // recyclerView already being set by initViews.
        viewModel.getSharedViewPool().setValue(recyclerView.getRecycledViewPool());

        // The configuration view model may be absent. In that case configuration changes are not
        // handled here.
        ConfigurationViewModel configurationViewModel = ViewModelUtils.getFragmentViewModel(this, ConfigurationViewModel.class);
        if (configurationViewModel != null) {
            configurationViewModel.getConfigurationData().observe(getViewLifecycleOwner(), new Observer<Configuration>() {
                @Override
                public void onChanged(Configuration configuration) {
                    applyConfiguration(configuration);
                }

                public void applyConfiguration(Configuration configuration) {
                    if (typeAdapter != null && recyclerView != null) {
                        // Detaching the adapter and layout manager, then attaching them again with
                        // a fresh LinearLayoutManager, makes the list drop its laid-out rows and
                        // rebind them under the new configuration. Both fields are checked first
                        // because this can arrive before the list exists.
                        recyclerView.setAdapter(null);
                        recyclerView.setLayoutManager(null);
                        recyclerView.setAdapter(typeAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    }
                }
            });
        }
    }

    private void initViews(View view){
        View closeView = view.findViewById(R.id.close);
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener<View>() {
            @Override
            public void onClick(View v) {
                // Close finishes the whole activity, while the close button in
                // MoreTutorialFragment only pops its own back stack entry.
                getActivity().finish();
            }
        }, closeView);
        HoverUtils.setHoverCursor(closeView);
        recyclerView = view.findViewById(R.id.content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each category row gets 13dp above and below, so two adjacent rows end up 26dp
                // apart.
                int margin = DensityUtils.dipToPxRounded(getContext(), 13.0f);
                outRect.set(0, margin, 0, margin);
            }
        });
        typeAdapter = new TutorialTypeAdapter(new RecyclerView.RecycledViewPool(), new OnItemActionListener<PrimaryCategory>() {
            @Override
            public void onItemClick(int position, @Nullable PrimaryCategory category, View view) {
                TutorialEvents.trackMoreClick(category.configTitle);
                // The index is stored before the transaction is committed, so the new fragment's
                // observer finds the tapped category when it starts.
                viewModel.currentCategory.setValue(position);
                // The fragment is added rather than replaced, so this list stays underneath, and
                // it goes on the back stack so Back or its close button removes it.
                // commitAllowingStateLoss lets the commit go through even after state is saved, at
                // the risk of losing the transaction on restore.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_page_enter_from_right, R.anim.anim_page_exit_from_right)
                        .addToBackStack(MoreTutorialFragment.class.getName())
                        .add(R.id.root, new MoreTutorialFragment())
                        .commitAllowingStateLoss();
            }

            @Override
            public void onItemLongClick(int itemIndex, @Nullable PrimaryCategory category, View view) {
                // Here itemIndex indexes advertiseList. An itemIndex past its size throws
                // IndexOutOfBoundsException.
                BrandItem brandItem = category.advertiseList.get(itemIndex);
                TutorialNavigator.openTutorial(brandItem, getActivity());
                // Logged with the "home" label to tell it apart from clicks inside
                // MoreTutorialFragment.
                TutorialEvents.trackThumbnailClick(category.configTitle, brandItem.name, "home");
            }

            @Override
            public void onDataCleared() {
            }
        });
        recyclerView.setAdapter(typeAdapter);
        emptyView = view.findViewById(R.id.empty);
    }

    private void updateLoading(boolean isLoading) {
        // Checks isShowing so repeated true or false values don't show a second dialog or dismiss
        // one that isn't there.
        if (isLoading && !LoadingDialog.isShowing()) {
            LoadingDialog.show(getContext());
        } else if (!isLoading && LoadingDialog.isShowing()) {
            LoadingDialog.dismiss();
        }
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showBrand(AppBrand appBrand) {
        // Any of these conditions shows the empty view. A brand whose count is 0 counts as empty
        // even if its data list has entries.
        if (appBrand == null || appBrand.count <= 0 || appBrand.data == null || appBrand.data.size() <= 0) {
            showEmptyState();
        } else {
            // Hands the full category list to the adapter. The fragment keeps no copy of it.
            typeAdapter.setData(appBrand.data);
        }
    }
}
