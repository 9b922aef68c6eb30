/*
 * Shows a promotion dialog that lists pro functions, with a try button, a second button and an
 * optional close button, and reports user choices to a ProDialogListener and EditorTracker. The
 * from argument selects the mode. Nonzero is the export case, where the second button removes pro
 * material and a close button appears. Zero is the draft case, where the second button reads
 * continue editing and only dismisses. The constructor fixes all listeners, texts and layout
 * params, addFunctionItems adds one row per distinct name, and show attaches the inflated view.
 */
package com.dordeno.vivacut.editor.export;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.promo.ProIconMapper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.util.List;

/**
 * Dialog for export pro promotions
 **/
public final class ExportProDialog extends Dialog {

    /**
     * This is an empty holder with a private constructor that exposes no members.
     */
    public static final Companion Companion = new Companion();

    private final View dialogView;
    private final ImageButton closeButton;
    private final LinearLayout contentLayout;
    private final Button tryNowButton;
    private final Button removeButton;
    /**
     * The project type and function list are used only in tracking calls.
     */
    private final String prjType;
    private final List<String> funcList;
    /**
     * Zero selects the draft mode, and any other value selects the export mode.
     */
    private final int from;

    /**
     * 24 dp in pixels, used as both the width and the height of each row's icon.
     */
    private final int iconSize;

    private final LinearLayout.LayoutParams iconParams;
    /**
     * 12 dp start margin between a row's icon and its text.
     */
    private final int textMargin;

    private final LinearLayout.LayoutParams textParams;
    /**
     * 8 dp margin above and below each row.
     */
    private final int itemMargin;

    private final LinearLayout.LayoutParams itemParams;


    /**
     * Report for closing dialog
     */
    private final void reportClose() {
        // Export mode sends the close event with the list's String.valueOf text, e.g. "[a, b]",
        // while draft mode sends a Cancel click.
        if (from != 0) {
            EditorTracker.trackExportProUsedClick("close", String.valueOf(funcList), prjType);
        } else {
            EditorTracker.trackDraftProClick("Cancel");
        }
    }

    public final String getPrjType() {
        return prjType;
    }

    public final List<String> getFuncList() {
        return funcList;
    }

    public final int getFrom() {
        return from;
    }


    public ExportProDialog(Context context, ProDialogListener onButtonClick, String prjType, List<String> funcList, int from) {
        super(context);
        this.prjType = prjType;
        this.funcList = funcList;
        this.from = from;
        // The view is inflated with no parent and is attached only in show.
        View view = LayoutInflater.from(context).inflate(R.layout.editor_export_pro_dialog, (ViewGroup) null);
        this.dialogView = view;
        this.closeButton = (ImageButton) this.dialogView.findViewById(R.id.ib_close);
        this.contentLayout = (LinearLayout) this.dialogView.findViewById(R.id.ll_pro_content);
        this.tryNowButton = (Button) this.dialogView.findViewById(R.id.bt_try_now);
        this.removeButton = (Button) this.dialogView.findViewById(R.id.bt_remove_material);
        // The try text depends on whether a free trial exists, and it may be overwritten further
        // down on dome flavors.
        if (IapRouter.hasFreeTrial()) {
            // With free-trial
            Button tryNow = this.tryNowButton;
            tryNow.setText(context.getText(R.string.ve_pro_try_now));
        } else {
            // Without free-trial. button text for introduction type.
            Button tryNow = this.tryNowButton;
            tryNow.setText(context.getText(R.string.subscribe_pro_introduce_to_be_pro));
        }

        if (from != 0) {
            Button remove = this.removeButton;
            remove.setText(context.getText(R.string.ve_editor_undo_redo_remove_pro));
            ImageButton closeButton = this.closeButton;
            closeButton.setVisibility(View.VISIBLE);
            // dismiss does not fire the cancel listener set further down, so onCancel is called
            // here explicitly, after dismissing and before reporting close.
            closeButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ExportProDialog.this.dismiss();
                    onButtonClick.onCancel();
                    ExportProDialog.this.reportClose();
                }
            });
        } else {
            // Draft mode hides the close button and records that the draft dialog was shown.
            Button removeMaterial = this.removeButton;
            removeMaterial.setText(context.getText(R.string.editor_continue_editing));
            EditorTracker.trackDraftProShow();
            ImageButton closeButton = this.closeButton;
            closeButton.setVisibility(View.GONE);
        }

        int freeTrialDays = IapRouter.getFreeTrialDays();
        // Non-positive trial lengths fall back to 3 days; e.g. getFreeTrialDays returning 0 passes
        // 3 to onTry.
        if (freeTrialDays <= 0) {
            freeTrialDays = 3;
        }
        final int trialDays = freeTrialDays;

        CharSequence tryNowText;
        // On dome flavors the buy-now text replaces whatever was set above; otherwise the current
        // text is set again unchanged.
        if (DeviceHelper.isDomeFlavor()) {
            tryNowText = context.getText(R.string.ve_pro_buy_now);
        } else {
            tryNowText = this.tryNowButton.getText();
        }

        this.tryNowButton.setText(tryNowText);
        this.tryNowButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The try handler does not dismiss the dialog; it passes the dialog to the
                // listener instead.
                onButtonClick.onTry(trialDays, (Dialog) ExportProDialog.this);
                if (ExportProDialog.this.getFrom() != 0) {
                    EditorTracker.trackExportProUsedClick("try", String.valueOf(ExportProDialog.this.getFuncList()), ExportProDialog.this.getPrjType());
                } else {
                    EditorTracker.trackDraftProClick("Try for free");
                }

            }
        });
        // If the editor service is absent, the user counts as organic.
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        boolean isNoneOrganicUser = false;
        if (editorService != null) {
            isNoneOrganicUser = editorService.getIsNoneOrganicUser();
        }
        if (from != 0) {
            // For these users in export mode, the remove button is hidden with no click listener
            // and the try button is restyled, leaving try, close and cancel as the only actions.
            if (isNoneOrganicUser) {
                Button remove = this.removeButton;
                remove.setVisibility(View.GONE);
                this.tryNowButton.setBackgroundResource(R.drawable.editor_promotion_btn_bg_pro);
                EditorTracker.trackExportProUsedShow("media_buy_user", String.valueOf(funcList), "export");
            } else {
                this.removeButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        // onRemove receives the dialog, and the dialog is not dismissed here.
                        onButtonClick.onRemove((Dialog) ExportProDialog.this);
                        EditorTracker.trackExportProUsedClick("remove", String.valueOf(ExportProDialog.this.getFuncList()), ExportProDialog.this.getPrjType());
                    }
                });
                EditorTracker.trackExportProUsedShow("normal_user", String.valueOf(funcList), "export");
            }
        } else {
            // In draft mode the second button only dismisses and reports close; the
            // ProDialogListener is not called.
            this.removeButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ExportProDialog.this.dismiss();
                    ExportProDialog.this.reportClose();
                }
            });
        }

        // Cancelling by back press or an outside touch reports close first and then calls
        // onCancel.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public final void onCancel(DialogInterface dialogInterface) {
                ExportProDialog.this.reportClose();
                onButtonClick.onCancel();
            }
        });
        // These params are built last, and the same objects are reused for every row added by
        // addFunctionItem.
        this.iconSize = DimenUtils.dipToPx(24.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.iconSize, this.iconSize);
        params.gravity = 16;
        this.iconParams = params;
        this.textMargin = DimenUtils.dipToPx(12.0F);
        params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = 16;
        params.setMarginStart(this.textMargin);
        this.textParams = params;
        this.itemMargin = DimenUtils.dipToPx(8.0F);
        params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = this.itemMargin;
        params.bottomMargin = this.itemMargin;
        this.itemParams = params;
    }

    /**
     * Add a group of items to the list-layout
     *
     * @param funcList String list
     */
    public final void addFunctionItems(List<String> funcList) {
        // distinct drops duplicates and keeps first occurrences in order; e.g. [A, B, A] adds rows
        // A and B. Repeated calls append more rows without checking the existing ones.
        for (String funcName : (Iterable<String>) kotlin.collections.CollectionsKt.distinct(funcList)) {
            addFunctionItem(funcName);
        }
    }

    /**
     * Add an item with name/icon to the list-layout
     *
     * @param funcName String
     */
    private void addFunctionItem(String funcName) {
        // Each row is a LinearLayout that holds an icon and an 18sp white label.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(0);
        ImageView imageView = new ImageView(getContext());
        TextView textView = new TextView(getContext());
        textView.setTextSize(18.0F);
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.white));
        Integer iconResId = ProIconMapper.getProIconResId(funcName);
        // Names without a mapped icon still get an empty ImageView, which keeps the icon space.
        if (iconResId != null) {
            int resId = iconResId.intValue();
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
        }

        textView.setText((CharSequence) funcName);
        linearLayout.addView((View) imageView, (ViewGroup.LayoutParams) iconParams);
        linearLayout.addView((View) textView, (ViewGroup.LayoutParams) textParams);
        contentLayout.addView((View) linearLayout, (ViewGroup.LayoutParams) itemParams);
    }

    public void show() {
        // The content view is set on each call to show rather than in the constructor.
        this.setContentView(this.dialogView);
        super.show();
    }

    /**
     * Interface for all pro callback items
     */
    public interface ProDialogListener {
        /**
         * @param days  Free-trial days
         * @param dialog Controller dialog ref
         */
        void onTry(int days, Dialog dialog);

        /**
         * @param dialog Controller dialog ref
         */
        void onRemove(Dialog dialog);

        /**
         * Override for dialog cancel callback
         */
        void onCancel();
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
