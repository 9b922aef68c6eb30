/*
 * Supplies a single list row, backed by a String, that inflates the loading layout and shows that
 * string in its text view. The text is set only when non-empty, so a row built without text keeps
 * what the layout defines, and payload-based partial rebinds change nothing.
 */
package com.dordeno.vivacut.editor.music.item;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.List;

public class LoadMoreAdapter extends RecyclerItem<String> {
    public LoadMoreAdapter(Fragment fragment) {
        super(fragment.getActivity());
    }

    public LoadMoreAdapter(Fragment fragment, String text) {
        super(fragment.getActivity(), text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_loading;
    }

    @Override
    protected void onBindItem(BaseHolder holder, int position) {
        String text = getData();
        // Empty or null text returns early, leaving the view as inflated or as last bound.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView tv_text = (TextView) holder.findViewById(R.id.list_item_music_load_more);
        tv_text.setText(text);
    }

    @Override
    protected void onBindItemWithPayloads(BaseHolder holder, int position, List<Object> payloads) {

    }

}
