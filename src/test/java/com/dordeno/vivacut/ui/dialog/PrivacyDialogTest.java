package com.dordeno.vivacut.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.vivacut.ui.R;
import com.dordeno.vivacut.ui.dialog.agreement.AgreementDialog;
import com.dordeno.vivacut.ui.dialog.agreement.CheckBoxItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The consent dialog as the splash screen builds it: two checkbox rows, the second of which
 * enables the confirm button through the item listener, and the confirm button handing the
 * dialog to its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyDialogTest {

    @Test
    public void checkboxRowsDriveTheConfirmButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckBoxItem privacy = new CheckBoxItem(false, "I agree to the Privacy Policy", 0xFFFF8200, "Privacy Policy", null);
        CheckBoxItem terms = new CheckBoxItem(false, "I agree to the Terms", 0xFFFF8200, "Terms", null);
        List<Dialog> confirmed = new ArrayList<>();
        new AgreementDialog.Builder(activity)
                .setContent("Please read the Terms and the Privacy Policy.")
                .setFirstSpanRegex("Terms")
                .setSecondSpanRegex("Privacy Policy")
                .addCheckBoxItem(privacy)
                .addCheckBoxItem(terms)
                .setCheckable(true)
                .setPositiveText("Agree")
                .setNegativeText("Quit")
                .setItemCheckedListener((AgreementDialog.ItemCheckedListener) (items, item, dialog) -> {
                    if (items.indexOf(item) == 1) dialog.getPositiveButton().setEnabled(item.getSelected());
                })
                .setPositiveListener(confirmed::add)
                .build().show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        View positive = shown.findViewById(R.id.positive_tv);
        LinearLayout rows = shown.findViewById(R.id.checkboxs);
        assertEquals(2, rows.getChildCount());
        assertFalse(positive.isEnabled());

        rows.getChildAt(0).performClick();
        assertTrue(privacy.getSelected());
        assertFalse(positive.isEnabled());

        rows.getChildAt(1).performClick();
        assertTrue(terms.getSelected());
        assertTrue(positive.isEnabled());

        positive.performClick();
        assertEquals(List.of(shown), confirmed);
    }
}
