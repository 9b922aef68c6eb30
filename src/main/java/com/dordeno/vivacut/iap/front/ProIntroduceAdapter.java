/*
 * Supplies the fixed list of pro features shown on the intro screen, one row per icon and title
 * pair. Each row inflates item_pro_introduce, and its holder fills the image and text from the two
 * parallel resource arrays by position.
 */
package com.dordeno.vivacut.iap.front;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.R;

public class ProIntroduceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    public ProIntroduceAdapter(Context context){
        this.context = context;
    }

    /**
     * Parallel with titleResIds: index i gives the icon for title i. The row count comes from this
     * array, so both arrays must keep the same length.
     */
    private int[] iconResIds = new int[]{
            R.drawable.icon_export,
            R.drawable.icon_mix,
            R.drawable.icon_water_mark,
            R.drawable.icon_cut_to,
            R.drawable.icon_filter,
            R.drawable.icon_effect,
            R.drawable.icon_subtitle_animation
    };

    private int[] titleResIds = new int[]{
            R.string.iap_str_pro_home_privilege_hd_export,
            R.string.iap_str_pro_home_privilege_overlay,
            R.string.iap_str_pro_home_privilege_watermark,
            R.string.iap_str_pro_home_privilege_advanced_transition,
            R.string.iap_str_pro_home_privilege_advanced_filter,
            R.string.iap_str_pro_home_privilege_glitch,
            R.string.ve_text_pro_subtitle_animation
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_pro_introduce, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder rows are bound, and onCreateViewHolder makes no other kind.
        if (holder instanceof ItemViewHolder){
            ((ItemViewHolder) holder).bindPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return iconResIds.length;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;
        private TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.pro_introduce_img);
            textView = itemView.findViewById(R.id.pro_introduce_tv);
        }

        /**
         * position runs from 0 to getItemCount() - 1 and indexes both arrays.
         */
        public void bindPosition(int position){
            imageView.setImageResource(iconResIds[position]);
            textView.setText(titleResIds[position]);
        }
    }
}
