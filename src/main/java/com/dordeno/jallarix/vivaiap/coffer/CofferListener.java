package com.dordeno.jallarix.vivaiap.coffer;

import java.util.List;

/**
 * Told after each load of the products (T) and of the purchases (R).
 */
public interface CofferListener<T, R> {
    void onVipGoodsChanged(CofferResult result, List<T> list);

    void onGoodsChanged(CofferResult result, List<R> list);
}
