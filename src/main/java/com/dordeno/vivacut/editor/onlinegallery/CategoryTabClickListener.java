/*
 * Holds the position, category and text view of one bound category tab. When the throttled click
 * fires, it forwards them to CategoryTabItem.onCategoryClicked together with the clicked view.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.view.View;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;

class CategoryTabClickListener implements ClickThrottle.ThrottledClickListener {
    private final int position;
    private final TemplateAudioCategory category;
    private final TextView textView;
    private final CategoryTabItem adapter;

    public CategoryTabClickListener(CategoryTabItem adapter, int position,
                                    TemplateAudioCategory category, TextView textView) {
        this.adapter = adapter;
        this.position = position;
        this.category = category;
        this.textView = textView;
    }

    @Override
    public void onClick(Object v) throws CloneNotSupportedException {
        // The clicked object is cast to View, so the throttle must deliver the view it was
        // attached to.
        adapter.onCategoryClicked(position, category, textView, (View)v);
    }

}
