/*
 * Two Robolectric tests run on top of StartedProgram's already started app. The first loads the
 * brand list through SupportApiProxy and opens its first card from a bare FragmentActivity. It
 * then follows the download popup to the editor launch, opens a local page in H5Activity and calls
 * its JavaScript bridge by reflection to read the tutorial info back. The second binds a
 * TutorialTypeAdapter to a RecyclerView, feeds it two category lists in turn, and checks which
 * item a card click reports.
 */
package com.ixnoria.cut.biz.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.mobile.platform.support.api.SupportApiProxy;
import com.dordeno.mobile.platform.support.api.model.brand.AppBrand;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.mobile.platform.support.api.model.brand.PrimaryCategory;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;
import com.dordeno.vivacut.hybrid.HybridPageLauncher;
import com.elnerex.mobile.h5api.provider.H5ProviderManager;
import com.elnerex.mobile.h5api.provider.H5StyleProvider;
import com.elnerex.mobile.h5core.ui.H5Activity;
import com.ixnoria.cut.biz.tutorial.adapter.TutorialTypeAdapter;
import com.ixnoria.cut.biz.tutorial.navigation.TutorialNavigator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Tutorial (J23): a card from the back end's tutorial list opens the demo its todo downloads, and
 * the web page opened after it gets the tutorial's hooks (its item answers "tutorial_info", its
 * style is the page's).
 */
public class TutorialCardTest extends StartedProgram {

    @Test
    public void cardOpensItsDemoAndThePageGetsTheTutorialsHooks() throws Exception {
        // blockingFirst waits for the first emission, so the brand list is loaded before a card is
        // picked from it.
        AppBrand brand = SupportApiProxy.getAppBrand("US", "en_US", "105").blockingFirst();
        // Takes the first item of the first category; an empty list from the back end ends the
        // test here with an IndexOutOfBoundsException.
        BrandItem trim = brand.data.get(0).advertiseList.get(0);
        assertEquals("Trim a clip", trim.name);

        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs the activity through create, start and resume, so it can host the popup and
        // start the editor.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TutorialNavigator.openTutorial(trim, home);
        // Running the main looper's queued tasks lets the popup be shown before
        // getLatestPopupWindow reads it.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow download = shadowOf(app).getLatestPopupWindow();
        assertNotNull(download);
        // the demo downloads, installs and opens in the editor, and the popup closes
        Intent editor = nextStarted(home);
        assertEquals("com.dordeno.vivacut.editor.VideoEditActivity", editor.getComponent().getClassName());
        // The project path extra must name a file already on disk, which shows the demo was
        // downloaded and installed before the editor started.
        assertTrue(new java.io.File(editor.getStringExtra("intent_key_prj_url")).exists());
        assertTrue(!download.isShowing());

        HybridPageLauncher.openPage("file:///android_asset/tutorial.html", null);
        // The launcher's queued intent is passed to buildActivity, so H5Activity starts with the
        // page URL and extras it was given.
        Intent started = shadowOf(app).getNextStartedActivity();
        H5Activity page = Robolectric.buildActivity(H5Activity.class, started).setup().get();
        H5StyleProvider style = H5ProviderManager.getInstance().getProvider(H5StyleProvider.class.getName());
        assertNotNull(style);
        // The cast assumes the page's root view is a WebView; any other view fails here with a
        // ClassCastException.
        WebView webView = (WebView) page.getPage().getRootView();
        Object bridge = shadowOf(webView).getJavascriptInterface("H5Bridge");
        // getMethod finds only public methods, and setAccessible still lets invoke run when the
        // bridge's own class is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        // The arguments are the action name, empty JSON parameters and the callback id.
        call.invoke(bridge, "tutorial_info", "{}", "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Cuts from the first '{' to the last '}', so a call such as cb2({"name":"Trim a clip"})
        // yields just the JSON object; with no brace in the string, substring throws.
        JSONObject info = new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
        assertEquals("Trim a clip", info.getString("name"));
    }

    @Test
    public void aCardTappedAfterTheListRefreshesReportsTheRowsNewCategory() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> tapped = new ArrayList<>();
        // Names are recorded only in onItemLongClick, so the assertion below relies on the adapter
        // routing a card's click to that callback.
        TutorialTypeAdapter adapter = new TutorialTypeAdapter(null, new OnItemActionListener<PrimaryCategory>() {
            @Override
            public void onItemClick(int i, PrimaryCategory category, View view) {
            }

            @Override
            public void onItemLongClick(int i, PrimaryCategory category, View view) {
                // i indexes the category's own item list; every category here has one item, so any
                // i but 0 would throw.
                tapped.add(category.advertiseList.get(i).name);
            }

            @Override
            public void onDataCleared() {
            }
        });
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(adapter);
        // Attaching the list to the activity lets it lay out and bind its rows when the looper
        // runs.
        home.setContentView(list);
        adapter.setData(Arrays.asList(category("Basics", "Trim a clip"), category("Effects", "Add a filter")));
        shadowOf(Looper.getMainLooper()).idle();

        // the back end's list refreshes with other categories: the rows are rebound to them
        adapter.setData(Arrays.asList(category("Text", "Add a title"), category("Audio", "Add music")));
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // fail here; R.id.content is the row's inner list of cards.
        RecyclerView cards = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content);
        cards.getChildAt(0).performClick();
        // A row still bound to the first list would report "Trim a clip", and a second recorded
        // tap would also fail the singleton comparison.
        assertEquals(Collections.singletonList("Add a title"), tapped);
    }

    /**
     * Builds a category with one item, so each row shows a single card.
     */
    private static PrimaryCategory category(String title, String itemName) {
        BrandItem item = new BrandItem();
        item.name = itemName;
        PrimaryCategory category = new PrimaryCategory();
        category.configTitle = title;
        category.advertiseList = Collections.singletonList(item);
        return category;
    }
}
