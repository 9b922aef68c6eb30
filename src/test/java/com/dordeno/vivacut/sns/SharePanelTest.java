/*
 * Each test shows a ShareDialog on a bare activity and gives its RecyclerView a size so that its
 * rows exist. It then taps row icons by position and reads the intents the activity records and
 * the latest toast. The second test installs the Facebook package, so the tap goes on to
 * SnsSdkShareActivity, and the intent that activity starts is inspected.
 */
package com.dordeno.vivacut.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dordeno.share.SnsSdkShareActivity;

import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.sns.share.ShareContent;
import com.dordeno.vivacut.sns.share.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J19 (share): the share panel lists its channels; "More" starts the system share intent with the
 * text, a platform whose app is missing says so and starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

    @Test
    public void panelListsChannelsAndATapStartsTheShareIntent() {
        AppPrefsKt.setAccPriPro(true); // the user has accepted the privacy terms
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent.Builder()
                .setTitle("My video")
                .setDescription("Made with the editor")
                .setTags("travel #summer")
                .build();
        ShareDialog dialog = new ShareDialog(activity, content, 2, true);
        dialog.show();
        idle();

        RecyclerView list = dialog.findViewById(R.id.rv_share);
        // The list is measured and laid out by hand because the dialog's window is never drawn;
        // without the layout it has no child rows to read or tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 400);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }
        // Child positions follow this order: 2 is Facebook and 3 is More.
        assertEquals("[WhatsApp, Messenger, Facebook, More]", names.toString());

        // Facebook's app is not installed: a message, no intent
        list.getChildAt(2).findViewById(R.id.item_icon).performClick();
        // This also advances the clock by 200 ms, so work posted with a short delay after the tap
        // has run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.sns_no_sns_client), toastText());

        // "More" goes to the system share sheet with the text and the tags
        list.getChildAt(3).findViewById(R.id.item_icon).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is the description, two spaces, then the tags each with one leading #: "travel
        // #summer" becomes "#travel #summer".
        assertEquals("Made with the editor  #travel #summer", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPictureSharedFromThePanelSendsNoFilePathAsText() throws Exception {
        AppPrefsKt.setAccPriPro(true);
        Application app = ApplicationProvider.getApplicationContext();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // With the package installed, tapping Facebook starts an intent instead of ending at the
        // missing-app message.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "qr_code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // the QR code screen's panel: the picture with share type 0
        ShareDialog dialog = new ShareDialog(activity, picture.getPath(), new int[]{28, 100}, 0, false);
        dialog.show();
        idle();

        RecyclerView list = dialog.findViewById(R.id.rv_share);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 400);
        list.getChildAt(0).findViewById(R.id.item_icon).performClick();
        idle();
        Intent start = shadowOf(activity).getNextStartedActivity();
        // The tap's intent is replayed into SnsSdkShareActivity, which then starts the platform's
        // send intent for result.
        SnsSdkShareActivity share = Robolectric.buildActivity(SnsSdkShareActivity.class, start).setup().get();
        Intent send = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("image/*", send.getType());
        // The picture goes with an image type and no text extra, so its path is not sent as text.
        assertNull(send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Fails the test if no toast was shown.
        assertNotNull(toast);
        TextView text = find(toast.getView());
        return text == null ? null : text.getText().toString();
    }

    /**
     * Searches depth first, in child order: it returns the view itself if it is a TextView, else
     * the first match among its children, else null.
     */
    private static TextView find(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs only the tasks already due; unlike idleFor, this does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
