package com.dordeno.mobile.platform.iap.model;

/** Asks the VIP goods configured for a country, language, channel (user type) and place (model code) and media source (fine channel). */
public class VipGoodsReq {
    public String country;
    public String language;
    public int channel;
    public String fineChannel;
    public int modelCode;

    public VipGoodsReq(String country, String language, int channel, int modelCode) {
        this.country = country;
        this.language = language;
        this.channel = channel;
        this.modelCode = modelCode;
    }
}
