package com.dordeno.vivacut.router.device;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Device identity provider fetched through ComponentManager. DeviceHelper wraps most of these
 * calls and returns a fallback value when no implementation is registered.
 */
public interface IDeviceUserService extends IProvider {

    /**
     * @param newDevice 是否是新设备
     */
    void deviceRegister(boolean newDevice);

    /**
     * 设备内数据刷新更新
     */
    void refreshDevice();

    /**
     * 获取设备ID
     */
    String getDeviceId();

    long getDuid();

    /**
     * 获取AppKey
     */
    String getFullAppkeyStr();

    String getAppkeyStr();

    /**
     * 获取国家
     */
    String getCountryCode();

    /**
     * 获取分区
     */
    String getZoneCode();

    /**
     * 获取产品ID
     */
    String getAppProductId();

    /**
     * 允许采集隐私数据
     */
    void allowCollectPrivacy();

    /**
     * Domestic	中国区
     * abroad  境外
     * abroadVmix
     * domesticVStar VStar
     * huawei  华为渠道
     *
     * @return flavor
     */
    String getCurrentFlavor();

    /**
     * 是否是中文区打包
     */
    boolean isDomeFlavor();

    /**
     * This sits beside isDomeFlavor and is a separate query, so the two answers can differ.
     */
    boolean isInChina();

    /**
     * 更新用户手选的国家和分区信息
     */
    void updateCountryZoneByUser(String newCountry, String zoneCode);

    /**
     * 禁用设备
     */
    void deactivateDevice(DeactivateCallback callback);

    /**
     * 注册处理
     */
    void registerObserver(DeviceObserver observer);
}
