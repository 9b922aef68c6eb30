/*
 * Hosts the home screen's left menu: it inflates a data-bound layout, fills its RecyclerView with
 * a fixed list of entries, and acts on taps by row position, opening the settings, tutorial or pro
 * screens and reporting each to the home stats tracker. onCreateView must run before
 * onViewCreated, because the latter reads dataBinding, which is only assigned there. menuAdapter
 * is created in onViewCreated and read back at once to attach it and wire its click handling.
 */
package com.dordeno.vivacut.app.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.databinding.FragmentHomeLeftMenuLayoutBinding;
import com.dordeno.vivacut.app.home.bean.HomeLeftMenuItemBean;
import com.dordeno.vivacut.app.home.adapter.HomeLeftMenuAdapter;
import com.dordeno.vivacut.router.RouterNavigator;
import com.dordeno.vivacut.router.app.HomeStats;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.ixnoria.cut.biz.tutorial.router.TutorialRouter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HomeLeftMenuFragment extends Fragment {
    /**
     * May stay null; clearCachedViews checks for that before clearing.
     */
    private HashMap cachedViews;
    /**
     * Assigned in onCreateView; later reads throw UninitializedPropertyAccessException if it is
     * still null.
     */
    public FragmentHomeLeftMenuLayoutBinding dataBinding;
    public HomeLeftMenuAdapter menuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned root to container
        // itself.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_left_menu_layout, container, false);
        Intrinsics.checkExpressionValueIsNotNull(binding, "DataBindingUtil.inflate(…          false\n        )");
        this.dataBinding = (FragmentHomeLeftMenuLayoutBinding) binding;
        if (this.dataBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataBinding");
        }

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // The order of this list fixes the row positions that the click switch below acts on: home
        // is position 0 and settings is position 1. Reordering or inserting entries changes which
        // action a row triggers.
        List list = new ArrayList();
        list.add(new HomeLeftMenuItemBean(R.drawable.icon_home, R.string.ve_home));
        list.add(new HomeLeftMenuItemBean(R.drawable.ic_app_home_setting, R.string.setting));
        FragmentHomeLeftMenuLayoutBinding binding = this.dataBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataBinding");
        }
        RecyclerView menuList = binding.rvHomeLeftMenu;
        Intrinsics.checkExpressionValueIsNotNull(menuList, "dataBinding.rvHomeLeftMenu");
        // LinearLayoutManager defaults to vertical, so rows stack top to bottom.
        menuList.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(this.getContext())));
        this.menuAdapter = new HomeLeftMenuAdapter(list);
        FragmentHomeLeftMenuLayoutBinding currentBinding = this.dataBinding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataBinding");
        }

        RecyclerView adapterList = currentBinding.rvHomeLeftMenu;
        Intrinsics.checkExpressionValueIsNotNull(adapterList, "dataBinding.rvHomeLeftMenu");
        HomeLeftMenuAdapter adapter = this.menuAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("menuAdapter");
        }

        adapterList.setAdapter((RecyclerView.Adapter) adapter);
        adapter = this.menuAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("menuAdapter");
        }

        // Fires only for child views registered with addOnClickListener in the adapter, which here
        // is each row's root.
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter clickedAdapter, View clickedView, int position) {
                // position is the tapped row's adapter index. Position 0, the home row, matches no
                // case, so tapping it does nothing here.
                switch (position) {
                    case 1:
                        HomeStats.tracker.reportHomePageClick("Setting");
                        // Settings is reached through a router path string, so the string must
                        // match the route registered for the settings page.
                        RouterNavigator.buildPostcard(AppHolder.getApplication(), "/AppRouter/SettingPage").navigation();
                        break;
                    case 2:
                        TutorialRouter.openTutorial(HomeLeftMenuFragment.this.getContext());
                        HomeStats.tracker.reportHomePageClick("Tutorial");
                        break;
                    case 3:
                        // Passes the application context and the shared no-op listener, so the
                        // result of the pro screen is ignored here.
                        IapRouter.launchProHome((Context) AppHolder.getApplication(), "Home_Pro_icon", (IapRouter.ProIntroListener) ProIntroNoopListener.INSTANCE);
                        HomeStats.tracker.reportHomePageClick("Pro_icon");
                        break;
                    default:
                }

            }
        }));
    }

    /**
     * Does nothing when cachedViews is null.
     */
    public void clearCachedViews() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, once the view hierarchy has been torn down.
        this.clearCachedViews();
    }
}
