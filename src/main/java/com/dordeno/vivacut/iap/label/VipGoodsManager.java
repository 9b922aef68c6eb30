/*
 * Fetches and reads VIP goods configurations from IapGoodsConfigProvider through one shared
 * instance, for two kinds of request: the regular one and the new-user one. Building that instance
 * registers a provider callback that forwards key-value events to UserBehaviourHelper and posts an
 * EmptyTracker on EventBus for data-source callbacks. The fetch methods ask the provider to query,
 * and the get methods read configs back with an equivalent request.
 */
package com.dordeno.vivacut.iap.label;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.componnent.qviapservice.goods.GoodsListener;
import com.dordeno.mobile.componnent.qviapservice.goods.IapGoodsConfigProvider;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;
import com.dordeno.mobile.platform.iap.model.VipGoodsReq;
import com.dordeno.vivacut.iap.track.EmptyTracker;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.mediasrc.MediaSrcHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @des:商品配置缓存
 */
public final class VipGoodsManager {

    public static final Companion Companion = new Companion(null);
    /**
     * Taken from SingletonHolder, so loading this class creates the instance and registers the
     * callback a single time.
     */
    private static final VipGoodsManager instance = SingletonHolder.holder.getInstance();

    private VipGoodsManager() {
        IapGoodsConfigProvider.INSTANCE.setCallback(new GoodsListener() {
            @Override
            public void onEvent(String name, HashMap<String, String> hashMap) {
                Intrinsics.checkNotNullParameter(name, "eventName");
                Intrinsics.checkNotNullParameter(hashMap, "hashMap");
                UserBehaviourHelper.onKVEvent(name, hashMap);
            }

            @Override
            public void onDataSource(GoodsListener.DataSource2 type) {
                Intrinsics.checkNotNullParameter(type, "type");
                // The type is only null-checked, so every data-source callback posts a fresh
                // EmptyTracker whatever its value.
                EventBus.getDefault().post(new EmptyTracker());
            }
        });
    }

    /**
     * The marker argument is ignored; this just runs the private constructor so SingletonHolder
     * can create the instance.
     */
    public VipGoodsManager(DefaultConstructorMarker g) {
        this();
    }

    public static final VipGoodsManager getInstance() {
        return instance;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker g) {
            this();
        }

        /**
         * Returns the same object as the static getInstance.
         */
        public final VipGoodsManager getInstance() {
            return VipGoodsManager.getInstance();
        }
    }

    private static final class SingletonHolder {
        public static final SingletonHolder holder = new SingletonHolder();
        private static final VipGoodsManager instance = new VipGoodsManager(null);

        public final VipGoodsManager getInstance() {
            return instance;
        }
    }


    public final List<VipGoodsConfig> getVipGoodsConfigs() {
        return IapGoodsConfigProvider.INSTANCE.getGpGoodsConfig(AppHolder.getApplication(), buildVipGoodsReq());
    }

    public final List<VipGoodsConfig> getNewUserVipGoodsConfigs() {
        return IapGoodsConfigProvider.INSTANCE.getGpGoodsConfig(AppHolder.getApplication(), buildNewUserVipGoodsReq());
    }

    private final VipGoodsReq buildVipGoodsReq() {
        // The third argument is 3 for audience-buy users and 2 otherwise; 450 is the only value
        // that differs from the new-user request.
        VipGoodsReq vipGoodsReq = new VipGoodsReq(AppServiceHelper.getCountryCode(), null, MediaSrcHelper.isAudienceBuyUser() ? 3 : 2, 450);
        // Set after construction because the constructor's second argument is passed as null.
        vipGoodsReq.fineChannel = AppServiceHelper.getMediaSourceName();
        return vipGoodsReq;
    }


    private final VipGoodsReq buildNewUserVipGoodsReq() {
        // Identical to buildVipGoodsReq except for 410 in place of 450.
        VipGoodsReq vipGoodsReq = new VipGoodsReq(AppServiceHelper.getCountryCode(), null, MediaSrcHelper.isAudienceBuyUser() ? 3 : 2, 410);
        vipGoodsReq.fineChannel = AppServiceHelper.getMediaSourceName();
        return vipGoodsReq;
    }

    public final void fetchAllVipGoodsConfigs() {
        // Issues both queries one after the other.
        fetchVipGoodsConfigs();
        fetchNewUserVipGoodsConfigs();
    }

    public final void fetchVipGoodsConfigs() {
        // A new request is built per call, so country code and media source are read at call time.
        IapGoodsConfigProvider.INSTANCE.queryGpGoodsConfig(AppHolder.getApplication(), buildVipGoodsReq(), false);
    }

    public final void fetchNewUserVipGoodsConfigs() {
        IapGoodsConfigProvider.INSTANCE.queryGpGoodsConfig(AppHolder.getApplication(), buildNewUserVipGoodsReq(), false);
    }

}
