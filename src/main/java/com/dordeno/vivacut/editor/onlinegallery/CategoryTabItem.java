/*
 * Binds one audio category tab. It shows the category name, marks the tab selected through an
 * ItemFilter, and sends throttled row clicks through CategoryTabClickListener back to
 * onCategoryClicked and on to the OnItemActionListener. A Boolean payload rebinds only the
 * selected state, so the owning list can move the highlight without resetting the text or the
 * click handling.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.List;

public class CategoryTabItem extends RecyclerItem<TemplateAudioCategory> {

    private OnItemActionListener<TemplateAudioCategory> clickListener;
    private ItemFilter selectionChecker;

    public CategoryTabItem(Context context, TemplateAudioCategory category,
                           OnItemActionListener<TemplateAudioCategory> listener, ItemFilter checker) {
        super(context, category);
        clickListener = listener;
        selectionChecker = checker;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_green_screen_tab_item;
    }

    @Override
    protected void onBindItem(BaseHolder holder, final int position) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        final TemplateAudioCategory data = getData();
        if (data == null) {
            return;
        }
        TextView textView = (TextView) holder.findViewById(R.id.editor_online_tab);
        textView.setText(data.name);
        // A new throttled listener is attached on every bind, so a recycled holder gets the
        // current position and data.
        ClickThrottle.throttleClicks(new CategoryTabClickListener(this, position, data, textView), holder.itemView);
        // With no checker the tab is always shown unselected.
        textView.setSelected(selectionChecker != null ? selectionChecker.accept(position) : false);
    }

    final void onCategoryClicked(int position, final TemplateAudioCategory data, TextView textView,
                                 View view) throws CloneNotSupportedException {
        if (clickListener == null) {
            return;
        }
        // The listener gets the tab's text view, not the clicked row view.
        clickListener.onItemClick(position, data, textView);
    }

    @Override
    protected void onBindItemWithPayloads(@NonNull BaseHolder holder, final int position, List<Object> payloads) {
        super.onBindItemWithPayloads(holder, position, payloads);
        // Without payloads only the base bind runs, which covers a full rebind.
        if (CollectionUtils.isEmpty(payloads)) {
            return;
        }
        boolean isSelected;
        // Only the first payload is read. GreenScreenFragment sends false to the old tab and true
        // to the new one, and any non-Boolean payload is ignored here.
        Object payload = payloads.get(0);
        if (payload instanceof Boolean) {
            isSelected = (boolean) payload;
        } else {
            return;
        }
        TextView textView = (TextView) holder.findViewById(R.id.editor_online_tab);
        textView.setSelected(isSelected);
    }
}
