/*
 * Holds the thumbnail, title and pro badge of one plugin row. bindInfo sets the title, thumbnail
 * and badge from an XPluginInfo. bindBasicInfo does the same without the badge, and bindQrCode
 * turns the row into the fixed QR-code entry with the badge hidden. An empty thumbnail falls back
 * to a placeholder image.
 */
package com.dordeno.vivacut.editor.stage.plugin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.image.ImageLoaderUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.EditorFrameworkUtils;
import com.dordeno.vivacut.editor.stage.plugin.model.XPluginInfo;

public class ItemView extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView titleView;
    private ImageView proBadge;

    public ItemView(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        titleView = itemView.findViewById(R.id.common_tool_title);
        proBadge = itemView.findViewById(R.id.pro);
    }

    public void bindInfo(XPluginInfo info) {
        // A null or empty name skips the title and thumbnail, but the badge is still updated.
        if (!TextUtils.isEmpty(info.getName())) {
            titleView.setText(info.getName());
            loadThumb(info.getThum());
        }

        updateProVisibility(info);
    }

    public void bindBasicInfo(XPluginInfo info) {
        if (!TextUtils.isEmpty(info.getName())) {
            titleView.setText(info.getName());
            loadThumb(info.getThum());
        }
    }

    public void updateProVisibility(XPluginInfo info) {
        // The badge shows only to non-pro users and only when isTtidDownloaded is true for the
        // plugin's getXytPath().
        if (!EditorFrameworkUtils.isProUser() && EditorFrameworkUtils.isTtidDownloaded(info.getXytPath())) {
            setProVisibility(View.VISIBLE);
        } else {
            setProVisibility(View.GONE);
        }
    }

    public void bindQrCode() {
        // Hiding the badge also clears one left over from a plugin row that is being reused.
        setProVisibility(View.GONE);
        titleView.setText(R.string.ve_editor_plugin_qr_code);
        icon.setImageResource(R.drawable.editor_tool_collage_qr_code);
    }

    public void setProVisibility(int visibility) {
        proBadge.setVisibility(visibility);
    }

    private void loadThumb(String thumb) {
        // Setting the placeholder stops a reused row from keeping the previous plugin's image.
        if (TextUtils.isEmpty(thumb)) {
            icon.setImageResource(R.drawable.editor_tool_common_placeholder_nrm);
        } else {
            ImageLoaderUtils.loadImage(thumb, icon);
        }
    }

    public static ItemView create(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches rows itself.
        View itemView = inflater.inflate(R.layout.editor_tool_plugin_item_view_layout, parent, false);
        return new ItemView(itemView);
    }
}
