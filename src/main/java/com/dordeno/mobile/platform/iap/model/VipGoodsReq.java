package com.dordeno.mobile.platform.iap.model;

/** Asks the VIP goods configured for a country, language, channel (user type) and place (fine channel). */
public class VipGoodsReq {
    public String country;
    public String language;
    public int channel;
    public int fineChannel;
    public String modelCode;

    public VipGoodsReq(String country, String language, int channel, int fineChannel) {
        this.country = country;
        this.language = language;
        this.channel = channel;
        this.fineChannel = fineChannel;
    }
}
