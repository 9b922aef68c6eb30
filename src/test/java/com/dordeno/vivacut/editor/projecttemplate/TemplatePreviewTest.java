/*
 * Opens TemplatePreviewActivity in two ways: through the template preview route with a template
 * id, and directly with a category id whose list is placed beforehand in TemplateUpdateChecker's
 * category map. open clears earlier started intents and starts the route. It then builds the
 * activity and, for up to 10 s, idles the main looper every 20 ms until the author field has text,
 * which marks the back end's template as loaded. The tests then check the shown author and scene
 * count, and whether the use button shows UpgradeDialog.
 */
package com.dordeno.vivacut.editor.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.projecttemplate.preview.TemplatePreviewActivity;
import com.dordeno.vivacut.editor.projecttemplate.preview.a.UpgradeDialog;
import com.dordeno.vivacut.router.editor.EditorNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * J17: the home screen's template todo opens the template preview through /VideoEdit/TemplatePreviewPage;
 * the preview shows the template the local back end gives (author, scenes), and using a template newer
 * than the app shows the upgrade dialog instead.
 */
public class TemplatePreviewTest extends StartedProgram {

    private TemplatePreviewActivity open(HomePageActivity home, String templateId) {
        // Drains intents queued before the route is called, so that the next one read is the
        // preview's.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start itself asked for
        }
        EditorNavigator.openTemplatePreview(home, templateId, 109, false);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TemplatePreviewActivity.class.getName(), next.getComponent().getClassName());
        TemplatePreviewActivity preview = Robolectric.buildActivity(TemplatePreviewActivity.class, next).setup().get();
        TextView author = preview.findViewById(R.id.author);
        // If the author text never arrives within 10 s, the loop ends without failing, and the
        // caller's assertion on the author reports it.
        long end = System.currentTimeMillis() + 10000;
        while (author.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        return preview;
    }

    @Test
    public void previewShowsTheTemplateAndANewerOneAsksForAnUpgrade() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();

        TemplatePreviewActivity preview = open(home, "1001");
        assertEquals("Ann", ((TextView) preview.findViewById(R.id.author)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.video_detail).getVisibility());
        // The scene text is the resource string formatted with the range 3-8, taken from the back
        // end's template 1001.
        assertEquals(preview.getString(R.string.ve_template_center_scences, "3-8"),
                ((TextView) preview.findViewById(R.id.tv_sences)).getText().toString());

        // Template 1003 is the one the back end marks as needing a newer app, so its use button
        // must show the upgrade dialog rather than go on.
        TemplatePreviewActivity newer = open(home, "1003");
        assertEquals("Cai", ((TextView) newer.findViewById(R.id.author)).getText().toString());
        newer.findViewById(R.id.fl_one_key_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowDialog gives the dialog most recently shown, which here is the one opened by the
        // click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aListedTemplateWithoutAFollowLinkOpensAndAnOlderMinimumVersionIsUsable() {
        // a category's list as the template center caches it: no follow link's params, and a
        // minimum app key below the app's (101001) that sorts after it as text
        SpecificProjectTemplateGroupResponse.DataBean.Data data = new SpecificProjectTemplateGroupResponse.DataBean.Data();
        data.id = 1004;
        data.author = "Dee";
        // As text, "20000" sorts after "101001" because its first character, 2, is greater than 1;
        // as a number it is the smaller, so the template must be usable.
        data.appMinVersion = 20000;
        // The event holds only a snsEvent, given as an escaped JSON string with eventCode 0, and
        // carries no params for a follow link.
        data.event = "{\"snsEvent\":\"{\\\"eventCode\\\":0}\"}";
        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> list = new ArrayList<>();
        list.add(data);
        // The list is stored under category 7, the id that the intent below passes to the
        // activity.
        TemplateUpdateChecker.companion.getInstance().getCategoryDataMap().put(7, list);

        Intent intent = new Intent(app, TemplatePreviewActivity.class).putExtra("template_preview_category_id", 7);
        TemplatePreviewActivity preview = Robolectric.buildActivity(TemplatePreviewActivity.class, intent).setup().get();
        // The author is checked right after setup with no polling, since the data comes from the
        // map already filled in memory.
        assertEquals("Dee", ((TextView) preview.findViewById(R.id.author)).getText().toString());
        preview.findViewById(R.id.fl_one_key_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This only rules out the upgrade dialog; the latest dialog may be null or some other
        // dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
    }

    /**
     * Rethrows an interruption as an AssertionError, so that callers need no throws clause.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
