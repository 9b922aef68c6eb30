/*
 * Generic hook that receives a list of T items, with the item type exposed by getInjectorClass.
 */
package com.dordeno.vivacut.router.app;

import java.util.List;

public interface H5Injector<T> {

    void inject(List<T> items);

    Class<T> getInjectorClass();
}
