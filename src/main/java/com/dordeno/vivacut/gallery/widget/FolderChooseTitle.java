/*
 * Title bar for a folder picker. It inflates its own layout, shows the current path in a text view
 * and turns an indicator image half a turn when the folder list opens or closes. Child views are
 * looked up through an id-to-view cache that is built on first use, so repeated calls skip
 * findViewById.
 */
package com.dordeno.vivacut.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.gallery.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class FolderChooseTitle extends RelativeLayout {
    /**
     * Created on the first lookup in findCachedView; keys are boxed view ids.
     */
    private HashMap viewCache;
    
    /**
     * Bit 2 of i replaces attrs with null and bit 4 replaces defStyle with 0; the two-argument
     * constructor passes 4, so it keeps attrs and uses style 0.
     */
    public FolderChooseTitle(Context context, AttributeSet attrs, int defStyle, int i, DefaultConstructorMarker marker) {
        this(context, (i & 2)!=0 ? (AttributeSet) null : attrs, (i & 4)!=0 ? 0 : defStyle);
    }
    
    public FolderChooseTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attachToRoot true places the layout's views directly under this
        // RelativeLayout, where findCachedView finds them by id.
        LayoutInflater.from(context).inflate(R.layout.gallery_folder_title_layout, this,true);
    }
    
    public FolderChooseTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }
    
    public final void setPath(String path) {
        TextView titlePath = (TextView) findCachedView(R.id.titlePath);
        titlePath.setText(path);
    }
    
    public final void rotateIndicator(boolean open) {
        RotateAnimation rotation;
        if (open) {
            rotation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotation = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // Pivots at 0.5 of the view's own size turn the indicator about its centre; opening goes 0
        // to 180 degrees and closing goes back from 180 to 0.
        rotation.setDuration(300);
        // fillAfter keeps the final angle once the 300 ms run ends, so the indicator stays
        // pointing the new way.
        rotation.setFillAfter(true);
        ImageView titleIndicator = (ImageView) findCachedView(R.id.titleIndicator);
        titleIndicator.startAnimation(rotation);
    }
    
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A failed lookup stores null, so the next call for that id looks it up again instead of
        // reusing a cached miss.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
