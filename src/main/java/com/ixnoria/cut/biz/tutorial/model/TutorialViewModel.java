/*
 * Holds UI state for a tutorial screen: an AppBrand fetched through SupportApiProxy, a loading
 * flag, a holder for a shared RecyclerView pool and the current category. asyncLoad raises the
 * loading flag and subscribes to the request with results delivered on the main thread. On success
 * or error it clears the flag, and success also publishes the AppBrand. Each subscription is
 * collected so onCleared can dispose any that is still pending.
 */
package com.ixnoria.cut.biz.tutorial.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.support.api.model.brand.AppBrand;
import com.dordeno.vivacut.router.device.DeviceHelper;

public final class TutorialViewModel extends ViewModel {
    private MutableLiveData<AppBrand> tutorial;
    private MutableLiveData<RecyclerView.RecycledViewPool> recycledViewPool;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private MutableLiveData<Boolean> loadding = new MutableLiveData<>();
    public MutableLiveData<Integer> currentCategory = new MutableLiveData<>();


    public LiveData<AppBrand> getTutorial() {
        // Created on first access; the success callback in asyncLoad writes to this field, so
        // getTutorial must have been called before a load completes.
        if (tutorial == null) {
            tutorial = new MutableLiveData<>();
        }
        return tutorial;
    }

    public MutableLiveData<RecyclerView.RecycledViewPool> getSharedViewPool() {
        if (recycledViewPool == null) {
            recycledViewPool = new MutableLiveData<>();
        }
        return recycledViewPool;
    }

    public LiveData<Boolean> getLoadding() {
        return loadding;
    }

    /**
     * Each call starts a new request without cancelling earlier ones, so their callbacks may still
     * set the values.
     */
    public void asyncLoad() {
        loadding.setValue(true);
        Disposable subscribe = com.dordeno.mobile.platform.support.api.SupportApiProxy
                .getAppBrand(DeviceHelper.getCountryCode(), LocaleUtils.getDefaultLocale(),
                        "105")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppBrand>() {
                    @Override
                    public void accept(AppBrand appBrand) {
                        loadding.setValue(false);
                        tutorial.setValue(appBrand);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        loadding.setValue(false);
                    }
                });

        // Kept so onCleared can cancel the request if the ViewModel is cleared before the request
        // answers.
        compositeDisposable.add(subscribe);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.dispose();
    }
}
