/*
 * Builds the fixed tool row list for the QR code stage: an import tool and a share tool, both
 * backed by the same listener.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;

public final class QRcodeToolList {
    public static final QRcodeToolList INSTANCE = new QRcodeToolList();

    private QRcodeToolList() {
    }

    /**
     * Each call returns a new list: first the import row with id 0, then the share row with id 1.
     * The listener may be null, because the row ignores clicks when it has none.
     */
    public static final ArrayList<RecyclerItem<?>> getToolItems(EffectItemListener listener) {
        QRcodeToolAdapterItem qrcodeImportAdapterItem = new QRcodeToolAdapterItem(AppHolder.getApplication(), new StageItemConfig.Builder(0, R.drawable.editor_tool_qr_code_import, R.string.ve_editor_animator_qr_code_import).build(),
                listener);
        QRcodeToolAdapterItem qrcodeShareAdapterItem = new QRcodeToolAdapterItem(AppHolder.getApplication(), new StageItemConfig.Builder(1, R.drawable.editor_tool_qr_code_share, R.string.ve_editor_animator_qr_code_share).build(),
                listener);
        ArrayList<RecyclerItem<?>> items = new ArrayList<>();
        items.add(qrcodeImportAdapterItem);
        items.add(qrcodeShareAdapterItem);
        return items;
    }
}
