/*
 * Shows the items of one tutorial category in a two-column grid, opened on top of the category
 * list. It shares the activity-scoped TutorialViewModel and watches its currentCategory index. On
 * each change it reads the already-loaded brand from getTutorial() and picks the category at that
 * index, or shows the empty view when the index or data doesn't fit. Tapping an item opens it
 * through TutorialNavigator and logs a click, and the close button pops the back stack.
 */
package com.ixnoria.cut.biz.tutorial.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.support.api.model.brand.AppBrand;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.mobile.platform.support.api.model.brand.PrimaryCategory;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;
import com.ixnoria.cut.biz.tutorial.R;
import com.ixnoria.cut.biz.tutorial.adapter.TutorialItemAdapter;
import com.ixnoria.cut.biz.tutorial.analytics.TutorialEvents;
import com.ixnoria.cut.biz.tutorial.model.TutorialViewModel;
import com.ixnoria.cut.biz.tutorial.navigation.TutorialNavigator;

public class MoreTutorialFragment extends Fragment {

    /**
     * Assigned on first use in observeViewModel, from the activity's ViewModelProvider, so it is
     * the same instance TutorialFragment writes currentCategory into.
     */
    TutorialViewModel viewModel;
    private TextView titleView;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Created on the first showCategory call and reused afterwards, so later categories only
     * replace its items.
     */
    private TutorialItemAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be looked up first, because the observer registered next writes into
        // titleView, recyclerView and emptyView.
        initViews(view);
        observeViewModel();
    }

    private void observeViewModel() {
        if(viewModel == null){
            viewModel = new ViewModelProvider(getActivity()).get(TutorialViewModel.class);
        }
        // Bound to the view lifecycle, so the observer stops when this fragment's view is
        // destroyed and is not doubled when the view is recreated.
        viewModel.currentCategory.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer category) {
                handleCategory(category);
            }

            public void handleCategory(Integer category) {
                AppBrand brand = viewModel.getTutorial().getValue();
                // Guards the list lookup. With 3 categories, index 2 shows the third category,
                // while index 3 or -1 fails a bound check and shows the empty view. Missing brand
                // or data also shows the empty view.
                if (brand != null && brand.data != null && brand.data.size() > category && category >= 0) {
                    showCategory(brand.data.get(category));
                } else {
                    showEmptyState();
                }
            }
        });
    }

    private void initViews(View view){
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener<View>() {
            @Override
            public void onClick(View v) {
                // Pops the back stack entry that added this fragment, so the next Back press
                // acts on the screen below.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }, view.findViewById(R.id.close));
        titleView = view.findViewById(R.id.title);
        recyclerView = view.findViewById(R.id.content);
        // Two items per row. The decoration below tells the columns apart by adapter position
        // parity.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Even positions form the left column: 16dp outside, 4dp toward the middle. Odd
                // positions mirror this, so columns are 8dp apart and 16dp from each edge. Every
                // item gets 12dp on top and nothing below. For example, position 4 gives 4 % 2 ==
                // 0, so it is a left-column item.
                int dualMargin = DensityUtils.dipToPxRounded(getContext(), 16.0f);
                int verticalMargin = DensityUtils.dipToPxRounded(getContext(), 12.0f);
                int singleMargin = DensityUtils.dipToPxRounded(getContext(), 4.0f);
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.set(dualMargin, verticalMargin, singleMargin, 0);
                } else {
                    outRect.set(singleMargin, verticalMargin, dualMargin, 0);
                }
            }
        });
        emptyView = view.findViewById(R.id.empty);
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showCategory(PrimaryCategory category) {
        // The adapter and its click listener are built once and attached to the grid. Later calls
        // skip this block and go straight to setItems.
        if (adapter == null) {
            adapter = new TutorialItemAdapter(null, new OnItemActionListener() {
                @Override
                public void onItemClick(int position, @Nullable Object data, View view) {
                    // The adapter passes the tapped entry as data, and it is cast to BrandItem
                    // here.
                    BrandItem item = (BrandItem) data;
                    TutorialNavigator.openTutorial(item, getActivity());
                    // The "more" source label separates clicks from this grid from the "home"
                    // label that TutorialFragment logs.
                    TutorialEvents.trackThumbnailClick(category.configTitle, item.name, "more");
                }

                @Override
                public void onItemLongClick(int position, @Nullable Object data, View view) {

                }

                @Override
                public void onDataCleared() {
                }
            }, true);
            recyclerView.setAdapter(adapter);
        }
        // Replaces the grid's contents with this category's advertiseList and shows its
        // configTitle as the heading.
        adapter.setItems(category.advertiseList);
        titleView.setText(category.configTitle);
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Picks the animation only from enter, ignoring transit and nextAnim. These are the same
        // resources TutorialFragment passes to setCustomAnimations.
        return enter ? AnimationUtils.loadAnimation(getContext(), R.anim.anim_page_enter_from_right) :
                AnimationUtils.loadAnimation(getContext(), R.anim.anim_page_exit_from_right);
    }

}
