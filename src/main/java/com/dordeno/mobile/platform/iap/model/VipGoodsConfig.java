package com.dordeno.mobile.platform.iap.model;

import java.io.Serializable;

/**
 * One VIP goods item as configured for a place: the store's goods id, the discount shown and how
 * its title, label, price, description and buttons are worded (the *Type fields select a wording).
 */
public class VipGoodsConfig implements Serializable {
    public String goodsId;
    public int discount;
    public int titleType;
    public int labelType;
    public int displayPriceType;
    public int descriptionType;
    public int btnTextType;
    public int subBtnText;
    public int orderNo;
}
