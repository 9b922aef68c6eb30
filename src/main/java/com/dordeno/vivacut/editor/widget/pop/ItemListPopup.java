/*
 * Shows a list of PopupItem rows in a PopupWindow, using the content view inflated from a layout
 * as its RecyclerView. Each setItems call builds a fresh SimpleItemAdapter that receives this
 * popup and the stored listener. The listener's return value then decides whether a row click
 * dismisses this popup.
 */
package com.dordeno.vivacut.editor.widget.pop;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;

import java.util.List;

public class ItemListPopup extends PopupWindow {

    private RecyclerView mRecyclerView;
    private ItemSelectListener<PopupItem> itemFilter;

    public ItemListPopup(Context context, int width, int height, ItemSelectListener<PopupItem> filter) {
        super(View.inflate(context, R.layout.editor_popup_list, null), width, height);
        this.itemFilter = filter;
        initRecyclerView();
    }

    private void initRecyclerView() {
        View parent = getContentView();
        // Only a RecyclerView root is configured with touch settings and a vertical layout
        // manager; otherwise mRecyclerView stays null and setItems must not be called.
        if (null != parent && parent instanceof RecyclerView) {
            setOutsideTouchable(true);
            setTouchable(true);
            mRecyclerView = (RecyclerView) parent;
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    parent.getContext(),
                    RecyclerView.VERTICAL,
                    false
                );
            mRecyclerView.setLayoutManager(layoutManager);
        }
    }

    public void setItems(List<PopupItem> items) {
        SimpleItemAdapter adapter = new SimpleItemAdapter(items, itemFilter,this);
        mRecyclerView.setAdapter(adapter);
    }
}
