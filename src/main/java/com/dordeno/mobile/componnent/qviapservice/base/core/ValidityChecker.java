/*
 * Store filter that passes a store when at least one of its non-null GoodsInfo items is valid; the
 * id is only checked for emptiness and is not matched against items.
 */
package com.dordeno.mobile.componnent.qviapservice.base.core;

import android.text.TextUtils;

import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.jallarix.vivaiap.warehouse.Filter;
import com.dordeno.jallarix.vivaiap.warehouse.ItemStore;

import java.util.List;

/**
 * IAP 商品是否生效的 Filter。只要其中一个有效，那么商品有效。
 */
public class ValidityChecker implements Filter<GoodsInfo> {

    @Override
    public boolean accept(ItemStore<GoodsInfo> store, String id) {
        boolean isValid = false;
        if (store == null || TextUtils.isEmpty(id)) {
            return isValid;
        }

        if (store.isEmpty()) {
            return false;
        }

        // Null items are skipped, so [null, invalid, valid] returns true while [null] returns
        // false.
        List<GoodsInfo> items = store.getAll();
        for (GoodsInfo item : items) {
            if (item == null) {
                continue;
            }

            isValid = item.isValid();
            if (isValid) {
                break;
            }
        }

        return isValid;
    }
}
