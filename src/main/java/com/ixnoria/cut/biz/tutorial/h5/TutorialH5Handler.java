/*
 * Serves a web page's bridge calls for one BrandItem. inject adds a ListRemoveCommand that wraps
 * this plugin to the caller's list. handleEvent answers tutorial_info with the item serialized to
 * JSON, and on h5PageClosed it removes the external provider from a new H5Params' provider
 * manager. Every other action, h5PageStarted included, is left unhandled by returning false, and
 * onRelease clears the navigator's injectors.
 */
package com.ixnoria.cut.biz.tutorial.h5;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.vivacut.router.app.H5Injector;
import com.ixnoria.cut.biz.tutorial.navigation.TutorialNavigator;
import com.elnerex.mobile.h5api.annotation.H5Actions;
import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5EventFilter;
import com.elnerex.mobile.h5api.api.H5Plugin;
import com.elnerex.mobile.h5api.api.ListRemoveCommand;
import com.elnerex.mobile.h5api.provider.H5ExternalProvider;
import com.elnerex.mobile.h5core.params.H5Params;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 CallBack Handler
 *
 */
@H5Actions(actions = {
        "tutorial_info",
        "h5PageStarted",
        "h5PageClosed"
})
public class TutorialH5Handler implements H5Injector<ListRemoveCommand>, H5Plugin {

    // The item returned to the page on each tutorial_info request.
    private final BrandItem brandItem;

    public TutorialH5Handler(BrandItem item) {

        this.brandItem = item;
    }


    @Override
    public void onRelease() {
        TutorialNavigator.clearH5Injectors();
    }

    @Override
    public boolean interceptEvent(H5Event h5Event) throws JSONException {
        return false;
    }

    @Override
    public boolean handleEvent(H5Event h5Event) throws JSONException {
        final String action = h5Event.getAction();
        if ("tutorial_info".equals(action)) {
            h5Event.sendResult(buildTutorialInfo());
            // Returning true marks the event as handled after the result is sent.
            return true;
        }

        if ("h5PageClosed".equals(action)) {
            H5Params h5Params = new H5Params();
            h5Params.getProviderManager().removeProvider(H5ExternalProvider.class.getName());
        }
        return false;
    }

    private JSONObject buildTutorialInfo() {
        JSONObject jsonObject = null;
        // Round-trips through Gson's JSON text to get a JSONObject; if parsing fails an empty
        // object is returned, so the page always gets a result.
        try {
            jsonObject = new JSONObject(new Gson().toJson(brandItem));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    @Override
    public void inject(List<ListRemoveCommand> list) {
        ListRemoveCommand h5BridgeInterceptor = new ListRemoveCommand();
        h5BridgeInterceptor.plugin = this;
        list.add(h5BridgeInterceptor);
    }

    @Override
    public Class<ListRemoveCommand> getInjectorClass() {
        return ListRemoveCommand.class;
    }

    @Override
    public void getFilter(H5EventFilter iFilter) {
    }
}
