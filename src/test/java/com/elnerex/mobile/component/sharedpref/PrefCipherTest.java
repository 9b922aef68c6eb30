/*
 * Checks PrefCipher round-trips a JSON string through encrypt and decrypt, and that a cipher
 * obtained for a context reporting another package name cannot recover the same text.
 */
package com.elnerex.mobile.component.sharedpref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.test.core.app.ApplicationProvider;

import com.elnerex.mobile.component.sharedpref.crypto.PrefCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefCipherTest {

    @Test
    public void encryptedTextDecryptsBackAndFailsWithAnotherKey() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String json = "{\"deviceId\":\"abc\",\"lang\":\"en\"}";
        String sealed = PrefCipher.getInstance(context).encrypt(json);

        // The sealed form must differ from the input, so the text is not stored as given.
        assertNotEquals(json, sealed);
        assertEquals(json, PrefCipher.getInstance(context).decrypt(sealed));
        String other;
        try {
            // Only getPackageName is changed, so any difference in the result comes from the key
            // following the package name.
            other = PrefCipher.getInstance(new ContextWrapper(context) {
                @Override
                public String getPackageName() {
                    return "other.app";
                }
            }).decrypt(sealed);
        } catch (Exception wrongKey) {
            other = null;
        }
        assertNotEquals(json, other);
    }
}
