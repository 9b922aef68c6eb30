/*
 * Checks DefaultComponentChecker, built by MissComponentFactory, against the package's
 * ApplicationInfo as Robolectric's shadow package manager holds it. The test edits the
 * splits-required meta-data flag and the split names in place and builds a new checker after each
 * change, so each result reflects the state at that point. Of the three states tried, only
 * required splits with none present makes handleMissingSplits return true.
 */
package com.dordeno.mobile.component.miss_component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start's split check: an installed package that needs no splits starts on; one that needs splits
 * and has none stops the start (and opens the warning screen when the package has it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MissingSplitsTest {

    /**
     * An activity not declared in the manifest, used as the class being started.
     */
    public static class UndeclaredActivity extends Activity {
    }

    @Test
    public void requiredSplitsMissingStopsTheStart() {
        Application app = RuntimeEnvironment.getApplication();
        // The default package has no splits-required flag, so nothing is reported missing and the
        // start goes on.
        assertFalse(MissComponentFactory.create(app).handleMissingSplits(UndeclaredActivity.class));

        // The mutable package info lets the test edit the installed app's ApplicationInfo
        // directly.
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putBoolean(DefaultComponentChecker.META_SPLITS_REQUIRED, true);
        info.splitNames = null;

        DefaultComponentChecker checker = MissComponentFactory.create(app);
        assertTrue(checker.isMissing(UndeclaredActivity.class));
        assertTrue(checker.handleMissingSplits(UndeclaredActivity.class));
        // No activity was queued, so here handling only stops the start.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Any split name counts as present: the flag stays set, yet handleMissingSplits is false
        // again.
        info.splitNames = new String[]{"editor"};
        assertFalse(MissComponentFactory.create(app).handleMissingSplits(UndeclaredActivity.class));
    }
}
