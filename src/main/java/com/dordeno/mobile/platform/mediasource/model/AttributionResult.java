/*
 * A mutable holder that attribution code fills through its setters and then reads back. It does no
 * checking of its own, so any field can be set to null.
 */
package com.dordeno.mobile.platform.mediasource.model;

import com.dordeno.mobile.platform.report.api.model.DeepLinkConfigVO;

/** One attribution found: who, through which channel, the raw data, campaign details and deep link. */
public class AttributionResult {
    /**
     * Starts as ORGANIC, so a result that is never classified still reads as an organic install.
     */
    private Attribution attribution = Attribution.ORGANIC;
    /**
     * This field and the string fields below stay null until they are set.
     */
    private From from;
    private String origin;
    private String campaign;
    private String adset;
    private String ad;
    /**
     * Stored as given, so later changes to the passed object also show up here.
     */
    private DeepLinkConfigVO deepLinkConfigVO;

    public Attribution getAttribution() {
        return attribution;
    }

    public void setAttribution(Attribution attribution) {
        this.attribution = attribution;
    }

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getAdset() {
        return adset;
    }

    public void setAdset(String adset) {
        this.adset = adset;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public DeepLinkConfigVO getDeepLinkConfigVO() {
        return deepLinkConfigVO;
    }

    public void setDeepLinkConfigVO(DeepLinkConfigVO deepLinkConfigVO) {
        this.deepLinkConfigVO = deepLinkConfigVO;
    }
}
