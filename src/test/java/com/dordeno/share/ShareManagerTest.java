/*
 * Checks how ShareManager routes a link share to a platform app. When the platform's package is
 * absent, it answers RESULT_NO_CLIENT and starts nothing. Otherwise it starts SnsSdkShareActivity,
 * which sends an ACTION_SEND intent to that package and passes the result on to the callback. The
 * callback records each event as a string in events, so a single assertion checks both order and
 * content.
 */
package com.dordeno.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.sns.base.share.MediaContent;
import com.dordeno.sns.base.share.ShareCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareManagerTest {
    /**
     * Platform type passed to ShareManager and echoed back in every callback event; this is why
     * the expected event reads complete 28.
     */
    private static final int FACEBOOK = 28;

    private final List<String> events = new ArrayList<>();
    /**
     * Each callback writes its event name and platform type, so the whole sequence is compared
     * through one toString.
     */
    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onShareStart(int type) {
            events.add("start " + type);
        }

        @Override
        public void onShareComplete(int type) {
            events.add("complete " + type);
        }

        @Override
        public void onShareError(int type, int errCode, String errMsg) {
            events.add("error " + type);
        }

        @Override
        public void onShareCancel(int type) {
            events.add("cancel " + type);
        }
    };

    /**
     * Title, description and URL are joined with single spaces into EXTRA_TEXT, as the second test
     * asserts.
     */
    private final MediaContent link = new MediaContent.Builder()
            .setTitle("My video").setDescription("made with the app").setShareUrl("https://example.org/v/1").build();

    @Test
    public void aMissingPlatformAppIsReportedAsNoClient() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(ShareManager.RESULT_NO_CLIENT, ShareManager.share(activity, FACEBOOK, link, callback));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aShareGoesToThePlatformAppAndItsAnswerComesBack() {
        Application app = ApplicationProvider.getApplicationContext();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a PackageInfo carrying only this package name is enough for the platform to
        // count as present.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(ShareManager.RESULT_OK, ShareManager.share(activity, FACEBOOK, link, callback));
        Intent start = shadowOf(activity).getNextStartedActivity();
        // The share activity is built from the intent that ShareManager started, so it receives
        // the same extras a real launch would.
        ActivityController<SnsSdkShareActivity> controller = Robolectric.buildActivity(SnsSdkShareActivity.class, start).setup();
        SnsSdkShareActivity shareActivity = controller.get();

        Intent send = shadowOf(shareActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals("My video made with the app https://example.org/v/1", send.getStringExtra(Intent.EXTRA_TEXT));

        // Delivers RESULT_OK as the answer to the send request; the callback fires only after the
        // main looper is idled.
        shadowOf(shareActivity).receiveResult(send, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // the share screen passes on the platform's answer only (not its start)
        assertEquals("[complete 28]", events.toString());
    }
}
