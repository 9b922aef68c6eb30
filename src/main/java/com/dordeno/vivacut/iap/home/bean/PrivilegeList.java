/*
 * Section item of type 1, holding privilege tiles for the privilege holder.
 */
package com.dordeno.vivacut.iap.home.bean;

import com.dordeno.vivacut.iap.home.ProHomeData;

import java.util.List;

public class PrivilegeList extends HomeItem<List<ProHomeData.PrivilegeItem>> {
    public PrivilegeList() {
        super(1);
    }
}
