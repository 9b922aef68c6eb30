/*
 * RxJava function that maps each Boolean item to the result of copyMediaList on the held fragment,
 * always with the path list given at construction.
 */
package com.dordeno.vivacut.gallery;

import io.reactivex.functions.Function;
import java.util.ArrayList;

class GalleryMapper implements Function {
    private final GalleryFragment fragment;
    private final ArrayList paths;

    public GalleryMapper(GalleryFragment frag, ArrayList list) {
        fragment = frag;
        paths = list;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return fragment.copyMediaList(paths, (Boolean) o);
    }
}
