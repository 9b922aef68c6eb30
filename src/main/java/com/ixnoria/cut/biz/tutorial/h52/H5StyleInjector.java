/*
 * Supplies the page style for tutorial H5 pages: a dark background color, a slide-in from the
 * bottom and a slide-out to the bottom. inject adds this object as its own H5StyleProvider.
 * getStyle builds the Style on the first call and returns that same instance on every later call.
 */
package com.ixnoria.cut.biz.tutorial.h52;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.router.app.H5Injector;
import com.ixnoria.cut.biz.tutorial.R;
import com.elnerex.mobile.h5api.model.Style;
import com.elnerex.mobile.h5api.provider.H5StyleProvider;

import java.util.List;

public class H5StyleInjector implements H5Injector<H5StyleProvider>, H5StyleProvider {

    Style style;

    @Override
    public Style getStyle() {
        if(style == null){
            style = new Style();
            // The color is resolved from the application context, so building the style needs no
            // activity.
            style.backgroundColor = ContextCompat.getColor(AppHolder.getApplication(), R.color.color_1C2029);
            style.enterAnim = new Style.Anim();
            style.enterAnim.enterAnim = R.anim.anim_page_enter_from_bottom;
            style.exitAnim = new Style.Anim();
            style.exitAnim.exitAnim = R.anim.anim_page_exit_from_bottom;
        }
        return style;
    }

    @Override
    public void inject(List<H5StyleProvider> injectorList) {
        injectorList.add(this);
    }

    @Override
    public Class<H5StyleProvider> getInjectorClass() {
        return H5StyleProvider.class;
    }
}
