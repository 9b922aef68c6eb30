/*
 * Offers two ways to show a page. startPage packs the params into an Intent for H5Activity.
 * createPage builds a HybridPage at once from the params resolved by BridgeParamRegistry and the
 * plugin configs of the shared H5Service, then starts loading it. Plugin configs and providers are
 * handed to that same H5Service.
 */
package com.elnerex.mobile.h5core.params;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnerex.mobile.h5api.api.H5Context;
import com.elnerex.mobile.h5api.api.H5Page;
import com.elnerex.mobile.h5api.api.H5PageListener;
import com.elnerex.mobile.h5api.api.H5Params;
import com.elnerex.mobile.h5api.api.ListRemoveCommand;
import com.elnerex.mobile.h5api.provider.H5ProviderManager;
import com.elnerex.mobile.h5api.service.HybridExtService;
import com.elnerex.mobile.h5core.service.H5Service;
import com.elnerex.mobile.h5core.ui.H5Activity;

/**
 * Starts pages in {@link H5Activity} or builds them for the caller's layout.
 */
public class HybridServiceImpl implements HybridExtService {
    private final H5Service core = new H5Service();

    @Override
    public void startPage(H5Context context, H5Params params) {
        Context ctx = context.getContext();
        Intent intent = new Intent(ctx, H5Activity.class);
        Bundle bundle = params != null ? params.getParams() : new Bundle();
        // The bundle is copied, so later puts into the caller's H5Params bundle do not reach the
        // started activity.
        intent.putExtras(new Bundle(bundle));
        if (!(ctx instanceof Activity)) {
            // Starting an activity from a context that is not an Activity, such as the
            // application, needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    public void addPluginConfig(ListRemoveCommand config) {
        core.addPluginConfig(config);
    }

    @Override
    public H5ProviderManager getProviderManager() {
        return core.getProviderManager();
    }

    @Override
    public H5Page createPage(H5Context context, H5Params params, H5PageListener listener) {
        Bundle bundle = params != null ? params.getParams() : new Bundle();
        // Resolved on a copy, so the caller's bundle is left as it was.
        Bundle resolved = BridgeParamRegistry.getInstance().resolveBundle(new Bundle(bundle), true);
        HybridPage page = new HybridPage(context.getContext(), resolved, core.getPluginConfigs(), listener);
        // The page is returned already loading its "url".
        page.load();
        return page;
    }
}
