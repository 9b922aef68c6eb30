/*
 * Receives one load's outcome together with its loaded list.
 */
package com.dordeno.jallarix.vivaiap.coffer;

import java.util.List;

public interface DataCallback<T> {
    void onResult(DataResult result, List<T> data);
}
