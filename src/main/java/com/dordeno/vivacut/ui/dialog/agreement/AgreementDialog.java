/*
 * Builds and shows a non-cancelable agreement dialog from settings gathered in a nested Builder.
 * show discards any earlier dialog that is still visible and creates a fresh Dialog. It inflates
 * the base binding and fills in the title, the content with up to two highlighted spans, the
 * button texts and the optional check items, then wires throttled click listeners. A tap on a
 * check item row toggles its CheckBoxItem and reports through ItemCheckedListener, which also
 * receives this dialog and so can reach getPositiveButton. The button handlers pass the Dialog to
 * their listeners and never dismiss it themselves.
 */
package com.dordeno.vivacut.ui.dialog.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.ui.R;
import com.dordeno.vivacut.ui.span.SpannableHelper;
import com.dordeno.vivacut.ui.databinding.DialogAgreementBaseLayoutBinding;
import com.dordeno.vivacut.ui.databinding.DialogCheckItemBinding;
import com.dordeno.vivacut.ui.util.ViewModelUtils;

import kotlin.Unit;

import java.util.LinkedList;
import java.util.List;

public class AgreementDialog {
    /**
     * The builder is held by reference, not copied, so setter calls made after build take effect
     * on the next show.
     */
    private final AgreementDialog.Builder builder;
    /**
     * Replaced on each show; the previous instance is dismissed first if it is still on screen.
     */
    private Dialog dialog;

    /**
     * Stays null until the first show and is reinflated on each show, so getPositiveButton must be
     * called after show.
     */
    DialogAgreementBaseLayoutBinding binding;

    protected AgreementDialog(Builder builder) {
        this.builder = builder;
    }

    /**
     * Each call builds a new Dialog and new views, so check state survives between shows only in
     * the CheckBoxItem objects. Dismissing the old dialog first keeps two copies from stacking on
     * screen.
     */
    public AgreementDialog show() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        createDialog();
        // The dialog's context is resolved to its Activity. Showing is skipped when no Activity is
        // found or it is finishing or destroyed, because a window cannot be added for a dead
        // Activity. The method still returns this, with the dialog built but hidden.
        Activity activity = ViewModelUtils.findActivity(dialog.getContext());
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
        }
        return this;
    }
    private void createDialog() {
        // A style of zero, the int default, or anything below it falls back to the platform
        // default dialog theme.
        if (builder.style > 0) {
            dialog = new Dialog(builder.context, builder.style);
        } else {
            dialog = new Dialog(builder.context);
        }
        // Neither the back key nor a tap outside closes the dialog, so closing it is left to the
        // button listeners.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View contentView = createContentView();
        dialog.setContentView(contentView);
        // Listeners are attached after createContentView because they need the buttons of the
        // freshly inflated binding.
        setupListeners();
    }

    /**
     * 获取dialog的确认按钮
     *
     * @return TextView
     */
    public TextView getPositiveButton() {
        return binding.positiveTv;
    }

    private View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(builder.context);
        // With a null parent and attach false, the root stays detached until setContentView adopts
        // it.
        binding = DialogAgreementBaseLayoutBinding.inflate(inflater, null, false);
        // 设置标题
        if (!TextUtils.isEmpty(builder.title)) {
            binding.titleTv.setText(builder.title);
        } else {
            binding.titleTv.setVisibility(View.GONE);
        }
        // 设置内容文本
        if (!TextUtils.isEmpty(builder.content)) {
            // Both highlight calls work on the same SpannableString, so the second regex adds to
            // the first one's styling. LinkMovementMethod is set only when a regex is present,
            // which lets link-style spans in the text receive taps.
            SpannableString span = new SpannableString(builder.content);
            if (!TextUtils.isEmpty(builder.firstSpanRegex)) {
                SpannableHelper.INSTANCE.highlightBold(span, builder.firstSpanRegex, builder.firstSpanColor,builder.spanUnderline, builder.firstSpanClick);
                binding.content.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if (!TextUtils.isEmpty(builder.secondSpanRegex)) {
                SpannableHelper.INSTANCE.highlightBold(span, builder.secondSpanRegex, builder.secondSpanColor,builder.spanUnderline, builder.secondSpanClick);
                binding.content.setMovementMethod(LinkMovementMethod.getInstance());
            }
            binding.content.setText(span);
        } else {
            binding.content.setVisibility(View.GONE);
        }
        // 设置positive文本
        binding.positiveTv.setText(builder.positiveText);
        // When checkable, the button starts in the builder's positiveEnabled state, which is false
        // unless set. When not checkable, that setting is ignored and the button is enabled.
        if (builder.checkable) {
            binding.positiveTv.setEnabled(builder.positiveEnabled);
        } else {
            binding.positiveTv.setEnabled(true);
        }
        // 设置negative文本
        binding.negativeTv.setText(builder.negativeText);
        // Rows are added only when checkable, so a non-checkable builder that holds items shows
        // none of them.
        if (builder.checkable && !builder.checkBoxItems.isEmpty()) {
            int size = builder.checkBoxItems.size();
            for (int i = 0; i < size; i++) {
                addCheckItem(inflater, builder.checkBoxItems.get(i));
            }
        }
        return binding.getRootLayout();
    }

    /**
     * Each row is inflated straight into the checkboxes container, and the row root, not the
     * CheckBox, receives throttled clicks. Making the CheckBox non-clickable sends every tap on
     * the row through one toggle path, so the box cannot fall out of step with its item.
     */
    private void addCheckItem(LayoutInflater inflater, CheckBoxItem item) {
        DialogCheckItemBinding itemBinding = DialogCheckItemBinding.inflate(inflater, binding.checkboxes, true);
        updateCheckBox(itemBinding.checkBox, item.getSelected());
        itemBinding.content.setText(SpannableHelper.INSTANCE.highlight(item.getContent(), item.getSpanRegex(), item.getSpanColor(), item.getSpanClick()));
        itemBinding.content.setMovementMethod(LinkMovementMethod.getInstance());
        ClickThrottle.throttleClicks(new CheckBoxClickListener(this, item, itemBinding), new View[]{itemBinding.getRootLayout()});
        itemBinding.checkBox.setClickable(false);
    }
    /**
     * Flips the item's own selected flag, redraws the box to match, then reports with the full
     * item list so the listener can inspect every item. For example, an unselected item becomes
     * selected after one click and unselected after a second.
     */
    final void onCheckItemClick(CheckBoxItem item, DialogCheckItemBinding itemBinding, View itemView) {
        boolean selected = !item.getSelected();
        item.setSelected(selected);
        updateCheckBox(itemBinding.checkBox, selected);
        if (builder.itemCheckedListener != null) {
            builder.itemCheckedListener.onItemChecked(builder.checkBoxItems, item, this);
        }
    }
    /**
     * Both the drawable and the checked state are set, so the custom icon and isChecked agree.
     */
    private void updateCheckBox(CheckBox checkBox, boolean selected) {
        int icon = selected ? R.drawable.agreement_cb_checked : R.drawable.agreement_cb_uncheck;
        checkBox.setButtonDrawable(icon);
        checkBox.setChecked(selected);
    }

    /**
     * Both buttons route through ClickThrottle into the package-level handlers below.
     */
    private void setupListeners() {
        // 设置negative按钮点击监听
        ClickThrottle.throttleClicks(new NegativeClickListener(this), new View[]{binding.negativeTv});
        // 设置positive按钮点击监听
        ClickThrottle.throttleClicks(new PositiveClickListener(this), new View[]{binding.positiveTv});
    }
    /**
     * If no listener is set, the button does nothing; the dialog is not dismissed here either way.
     */
    final void onNegativeClick(View view) {
        if (builder.negativeListener != null) {
            builder.negativeListener.onClick(dialog);
        }
    }
    /**
     * As with the negative handler, the listener receives the Dialog, and nothing happens when no
     * listener is set.
     */
    final void onPositiveClick(View view) {
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(dialog);
        }
    }

    /**
     * Called after every row toggle with the builder's whole item list, the item just toggled and
     * this dialog.
     */
    public interface ItemCheckedListener {
        void onItemChecked(List<CheckBoxItem> items, CheckBoxItem item, AgreementDialog dialog);
    }

    /**
     * Collects the dialog settings. build wraps the builder without copying it, so the dialog
     * reads these fields at show time.
     */
    public static class Builder {
        private Context context;
        private int style;
        private String content;
        private String title;
        private String positiveText;
        private boolean positiveEnabled;
        private String negativeText;
        /**
         * Colors default to 0 and the span regexes to null; a null or empty regex skips that span
         * entirely.
         */
        private int firstSpanColor;
        private int secondSpanColor;
        private String firstSpanRegex;
        private String secondSpanRegex;
        private boolean spanUnderline;
        /**
         * Defaults to false, which hides the check items and forces the positive button to be
         * enabled.
         */
        private boolean checkable;
        private kotlin.jvm.functions.Function0<Unit> firstSpanClick;
        private kotlin.jvm.functions.Function0<Unit> secondSpanClick;
        private DialogButtonListener positiveListener;
        private DialogButtonListener negativeListener;
        /**
         * The LinkedList keeps items in insertion order, which is the order the rows appear, and
         * this same list is what ItemCheckedListener receives.
         */
        private List<CheckBoxItem> checkBoxItems = new LinkedList<>();
        private ItemCheckedListener itemCheckedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }
        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }
        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }
        public Builder setNegativeListener(DialogButtonListener listener) {
            this.negativeListener = listener;
            return this;
        }
        public Builder setPositiveListener(DialogButtonListener listener) {
            this.positiveListener = listener;
            return this;
        }
        /**
         * Duplicates are allowed: adding one item twice produces two rows that share a single
         * selected flag.
         */
        public Builder addCheckBoxItem(CheckBoxItem item) {
            checkBoxItems.add(item);
            return this;
        }
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }
        public Builder setItemCheckedListener(ItemCheckedListener itemCheckedListener) {
            this.itemCheckedListener = itemCheckedListener;
            return this;
        }
        public Builder setPositiveEnabled(boolean positiveEnabled) {
            this.positiveEnabled = positiveEnabled;
            return this;
        }
        public Builder setFirstSpanColor(int firstSpanColor) {
            this.firstSpanColor = firstSpanColor;
            return this;
        }
        public Builder setSecondSpanColor(int secondSpanColor) {
            this.secondSpanColor = secondSpanColor;
            return this;
        }
        public Builder setFirstSpanRegex(String firstSpanRegex) {
            this.firstSpanRegex = firstSpanRegex;
            return this;
        }
        public Builder setSecondSpanRegex(String secondSpanRegex) {
            this.secondSpanRegex = secondSpanRegex;
            return this;
        }
        /**
         * Takes a raw Function0 and stores it in the typed field, so any Function0 is accepted.
         */
        public Builder setFirstSpanClick(kotlin.jvm.functions.Function0 firstSpanClick) {
            this.firstSpanClick = firstSpanClick;
            return this;
        }
        public Builder setSecondSpanClick(kotlin.jvm.functions.Function0 secondSpanClick) {
            this.secondSpanClick = secondSpanClick;
            return this;
        }
        public Builder setCheckable(boolean checkable) {
            this.checkable = checkable;
            return this;
        }
        public Builder setSpanUnderline(boolean spanUnderline) {
            this.spanUnderline = spanUnderline;
            return this;
        }

        /**
         * Each call makes a new dialog that shares this builder and its item list.
         */
        public AgreementDialog build() {
            return new AgreementDialog(this);
        }
    }
}
