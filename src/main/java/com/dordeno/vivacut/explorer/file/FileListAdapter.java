/*
 * An adapter that draws FileItem rows with an icon, a name, and a checkbox shown only for
 * DIREC_OR_FILE rows. It keeps a running count of checked boxes so the activity can mirror a
 * select-all state. setItems shares the caller's list, checkbox taps flip the item's flag, adjust
 * the count and notify SelectionListener, and setAllSelected lets the caller set the count in bulk
 * after changing flags itself.
 */
package com.dordeno.vivacut.explorer.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.explorer.R;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    /**
     * Changes only through checkbox taps, setItems and setAllSelected; flag changes made elsewhere
     * are not counted.
     */
    private int selectedCount = 0;
    private List<FileItem> items = new ArrayList<FileItem>();
    private SelectionListener listener = null;


    public FileListAdapter(Context context,SelectionListener listener) {
        mInflater = LayoutInflater.from(context);
        this.listener=listener;
    }

    /**
     * Keeps the caller's list itself and restarts the checked count at zero.
     */
    public void setItems(List<FileItem> items) {
        this.items = items;
        selectedCount = 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isAllSelected(){
        // Compares the tapped-on count with the count of rows that offer a checkbox. For example,
        // 3 such rows with 3 checked gives true, and an empty list with a count of 0 also gives true.
        return getCheckableCount()==selectedCount;
    }

    /**
     * Counts the rows that show a checkbox in getView, i.e. DIREC_OR_FILE rows.
     */
    private int getCheckableCount(){
        int count=0;
        for(FileItem item : items){
            if(item.getItemType() == FileItem.ItemType.DIREC_OR_FILE){
                count++;
            }
        }
        return count;
    }

    /**
     * Meant to follow a bulk flag change by the caller; true sets the count to the number of
     * checkable rows, false sets it to 0.
     */
    public void setAllSelected(boolean selected){
        if(selected){
            selectedCount=getCheckableCount();
        }else{
            selectedCount=0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FileItem item = items.get(position);
        // A fresh holder is filled when a new row is inflated; a recycled row reuses the holder
        // stored in its tag.
        ItemHolder holder = new ItemHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.explorer_com_file_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.file_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
            holder.checkBox = ((CheckBox) convertView.findViewById(R.id.file_select));
            holder.checkLayout = ((RelativeLayout) convertView.findViewById(R.id.check_layout));
            holder.itemLayout = ((RelativeLayout) convertView.findViewById(R.id.item_layout));
            holder.dividerView = (ImageView) convertView.findViewById(R.id.file_item_divider);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        if (item.getItemType() == FileItem.ItemType.DIREC_OR_FILE) {
            holder.checkLayout.setVisibility(View.VISIBLE);
        } else {
            holder.checkLayout.setVisibility(View.INVISIBLE);
        }

        // The divider is hidden on the last row only.
        if (position < items.size() - 1) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.INVISIBLE);
        }

        holder.iconView.setBackgroundDrawable(item.getIcon());
        holder.nameView.setText(item.getFileName());
        holder.checkBox.setChecked(item.isSelectable());
        final CheckBox checkBox = holder.checkBox;

        // The listener is set again on every bind so that it acts on the item currently shown in
        // this recycled view.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, syncs the box, then counts up or down by one, e.g. checking two
                // of three rows leaves a count of 2.
                item.setSelectable(!item.isSelectable());
                checkBox.setChecked(item.isSelectable());
                if(item.isSelectable()){
                    selectedCount++;
                }else{
                    selectedCount--;
                }
                if(listener!=null){
                    listener.onSelectionChanged();
                }
            }
        });
        return convertView;
    }

    class ItemHolder {
        ImageView iconView;
        TextView nameView;
        RelativeLayout checkLayout;
        CheckBox checkBox;
        RelativeLayout itemLayout;
        ImageView dividerView;
    }

    public interface SelectionListener{
        public void onSelectionChanged();
    }
}
