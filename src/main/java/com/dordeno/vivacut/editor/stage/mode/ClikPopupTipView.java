/*
 * Inflates a popup tip layout into itself and hides itself when its close icon is tapped. The tap
 * goes through a click throttle first. Child views are looked up by id once and then kept in a
 * map.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClikPopupTipView extends FrameLayout {
    /**
     * Maps view ids to found child views. It is created on first use.
     */
    private HashMap viewCache;

    public ClikPopupTipView(Context context, AttributeSet attributeSet) {
        // Mask 4 replaces the style attribute with 0 and keeps the attribute set.
        this(context, attributeSet, 0, 4, null);
    }

    public ClikPopupTipView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_click_popup_tip, this,
                true);
        // Clicks on the close icon reach the listener only through the throttle, and each accepted
        // click calls dismiss.
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object obj) {
                // The throttle passes the clicked view as an Object, so this casts it and forwards
                // it to the typed overload.
                onClick((View) obj);
            }

            public final void onClick(View view) {
                ClikPopupTipView.this.dismiss();
            }
        }, new View[]{(ImageView) findCachedView(R.id.iv_close)});
    }

    // Default-arguments constructor: bit 2 drops the attribute set, bit 4 the style attribute.
    public ClikPopupTipView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void dismiss() {
        // Only a VISIBLE view becomes GONE; an INVISIBLE one stays as it is.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * A null result from findViewById is stored too, but because the map then returns null, that
     * id is searched again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
