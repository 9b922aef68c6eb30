/*
 * Starts hybrid pages and equips each HybridService with the same plugin configs and providers.
 * buildPluginConfigs makes ten built-in configs and then lets every registered list injector
 * extend the list. registerHostProvider and registerOptionalProvider then fill the service's
 * provider manager, taking an injected provider first where one exists. The two static registries
 * are filled by registerPluginFactory and emptied by clearRegistrations, and they are read each
 * time a page or service is set up. An injector therefore affects only pages set up after it is
 * registered.
 */
package com.dordeno.vivacut.hybrid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.platform.converter.PlatformPlugin;
import com.dordeno.vivacut.hybrid.plugin.DeviceInfoHandler;
import com.dordeno.vivacut.hybrid.plugin.NavBarView;
import com.dordeno.vivacut.hybrid.plugin.PluginHandlerC;
import com.dordeno.vivacut.hybrid.plugin.PluginHandlerD;
import com.dordeno.vivacut.hybrid.plugin.PluginHandlerE;
import com.dordeno.vivacut.hybrid.plugin.PluginHandlerG;
import com.dordeno.vivacut.hybrid.plugin.PluginHandlerH;
import com.dordeno.vivacut.hybrid.plugin.PluginHandlerI;
import com.dordeno.vivacut.hybrid.plugin.PluginHandlerJ;
import com.dordeno.vivacut.hybrid.plugin.ShareHandler;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.H5Injector;
import com.elnerex.mobile.h5api.api.H5Context;
import com.elnerex.mobile.h5api.api.H5ContextWrapper;
import com.elnerex.mobile.h5api.api.H5PageListener;
import com.elnerex.mobile.h5api.api.H5Params;
import com.elnerex.mobile.h5api.api.ListAddCommand;
import com.elnerex.mobile.h5api.api.ListRemoveCommand;
import com.elnerex.mobile.h5api.context.H5BaseContext;
import com.elnerex.mobile.h5api.provider.H5ContextProvider;
import com.elnerex.mobile.h5api.provider.H5OptionalProvider;
import com.elnerex.mobile.h5api.provider.H5StyleProvider;
import com.elnerex.mobile.h5api.provider.H5TitleViewProvider;
import com.elnerex.mobile.h5api.service.HybridExtService;
import com.elnerex.mobile.h5api.service.HybridService;
import com.elnerex.mobile.h5core.ext.HybridExtServiceProvider;
import com.elnerex.mobile.h5core.params.HybridPage;
import com.elnerex.mobile.h5core.params.HybridServiceImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Launches hybrid (H5) pages and registers their plugins and providers.
 */
public class HybridPageLauncher {

    /**
     * One injector per provider interface, keyed by the class its getInjectorClass returns;
     * registering another injector for the same class replaces the earlier one.
     */
    private static final Map<Class<?>, H5Injector> providerFactories = new ConcurrentHashMap();
    /**
     * Plugin-config injectors run in registration order, and duplicates are kept. The
     * copy-on-write list lets buildPluginConfigs iterate while registrations happen on another
     * thread.
     */
    private static final List<H5Injector<ListRemoveCommand>> pluginFactories = new CopyOnWriteArrayList();

    public static void openPage(String url, Bundle extras) {
        HybridService hybridService = new HybridServiceImpl();
        H5Params h5Params = new H5Params();
        // A non-null extras Bundle is the caller's own object, so its "url" entry is overwritten
        // here.
        Bundle bundle = null != extras ? extras : new Bundle();
        bundle.putString("url", url);
        h5Params.setParams(bundle);
        // The page is started from the application context, not from the current activity.
        hybridService.startPage(new H5ContextWrapper(AppContextUtils.getAppContext()), h5Params);
        registerPlugins(hybridService);
    }

    public static HybridPage createPage(Context context, String url, H5PageListener pageListener) {
        // Unlike registerPlugins, this path adds only the plugin configs, with a fresh
        // ShareHandler. It creates no NavBarView and sets no providers, and every call adds the
        // full list again to the shared ext service.
        HybridExtService extService = HybridExtServiceProvider.getService();
        List<ListRemoveCommand> plugins = buildPluginConfigs(new ShareHandler());
        for (ListRemoveCommand plugin : plugins) {
            extService.addPluginConfig(plugin);
        }
        H5Params h5Params = new H5Params();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("st", false);
        h5Params.setParams(bundle);
        return (HybridPage) extService.createPage(new H5ContextWrapper(context), h5Params, pageListener);
    }

    /**
     * Prefers the current activity and falls back to the application context when there is no weak
     * reference or its activity has already been collected.
     */
    private static Context getContext() {
        WeakReference<Activity> weakReference = AppServiceHelper.getCurActivityInstance();
        if (weakReference != null) {
            Activity activity = weakReference.get();
            if (activity != null) {
                return activity;
            }
        }
        return AppContextUtils.getAppContext();
    }

    public static void openPageFromCurrent(String url, Bundle extras) {
        HybridService hybridService = new HybridServiceImpl();
        H5Params h5Params = new H5Params();
        Bundle bundle = null != extras ? extras : new Bundle();
        bundle.putString("url", url);
        h5Params.setParams(bundle);
        // The page starts from the current activity when one is alive, so it opens on top of that
        // activity.
        H5ContextWrapper context = new H5ContextWrapper(getContext());
        // Plugins and providers are set on the service before startPage is called.
        registerPlugins(hybridService);
        hybridService.startPage(context, h5Params);
    }

    private static void registerPlugins(HybridService hybridService) {
        // The one ShareHandler is shared between the NavBarView and the share plugin config, so
        // both work on the same object.
        ShareHandler shareHandler = new ShareHandler();
        NavBarView navBarView = new NavBarView(AppContextUtils.getAppContext(), shareHandler);
        List<ListRemoveCommand> plugins = buildPluginConfigs(shareHandler);
        for (ListRemoveCommand plugin : plugins) {
            hybridService.addPluginConfig(plugin);
        }
        // The NavBarView is passed as the host H5Context, and it is the context the fallback
        // provider returns.
        registerHostProvider(hybridService, navBarView);
        registerOptionalProvider(hybridService);
    }

    /**
     * Performs the same setup as registerPlugins on a service of its own, using a new ShareHandler
     * and NavBarView.
     */
    public static void init() {
        HybridService hybridService = new HybridServiceImpl();
        ShareHandler shareHandler = new ShareHandler();
        NavBarView navBarView = new NavBarView(AppContextUtils.getAppContext(), shareHandler);
        List<ListRemoveCommand> plugins = buildPluginConfigs(shareHandler);
        for (ListRemoveCommand plugin : plugins) {
            hybridService.addPluginConfig(plugin);
        }
        registerHostProvider(hybridService, navBarView);
        registerOptionalProvider(hybridService);
    }

    /**
     * An identity upcast: an H5Context is already an H5BaseContext.
     */
    static H5BaseContext toHostContext(H5Context context) {
        return context;
    }

    private static void registerHostProvider(HybridService hybridService, H5Context hostContext) {
        H5Injector<H5ContextProvider> injector = providerFactories.get(H5ContextProvider.class);
        H5ContextProvider hostContextProvider = null;
        if (null != injector) {
            // The injector fills an empty list, and only the first entry is used. If it adds two
            // providers, the first wins; if it adds none, the fallback below is used.
            ArrayList<H5ContextProvider> providers = new ArrayList<>();
            injector.inject(providers);
            if (!providers.isEmpty()) {
                hostContextProvider = providers.get(0);
            }
        }
        if (hostContextProvider == null) {
            hostContextProvider = new HostContextProvider(hostContext);
        }
        // The provider is stored under the interface's fully qualified name, and a non-null
        // provider is always set.
        hybridService.getProviderManager().setProvider(H5ContextProvider.class.getName(), hostContextProvider);
    }

    /**
     * The optional, title view and style providers: there is no default here, if no injector
     * supplies a provider, none is set (one an earlier page had is dropped).
     */
    private static void registerOptionalProvider(HybridService hybridService) {
        // The three provider types are handled the same way, one after another, each with its own
        // injector lookup.
        for (Class<?> type : new Class<?>[]{H5OptionalProvider.class, H5TitleViewProvider.class, H5StyleProvider.class}) {
            // A raw injector and an Object list are used because the provider type changes with
            // each loop entry.
            H5Injector injector = providerFactories.get(type);
            Object provider = null;
            if (null != injector) {
                ArrayList<Object> providers = new ArrayList<>();
                injector.inject(providers);
                if (!providers.isEmpty()) {
                    provider = providers.get(0);
                }
            }
            hybridService.getProviderManager().setProvider(type.getName(), provider);
        }
    }

    /**
     * The built-in order is D, C, E, G, H, I, J, PlatformPlugin, the share client, then
     * DeviceInfoHandler. Nine entries name a class, and the share entry instead carries the given
     * instance in its plugin field.
     */
    public static List<ListRemoveCommand> buildPluginConfigs(ListAddCommand shareClient) {
        ListRemoveCommand pluginConfig;
        List<ListRemoveCommand> configList = new ArrayList<>();

        pluginConfig = new ListRemoveCommand();
        pluginConfig.className = PluginHandlerD.class.getName();
        configList.add(pluginConfig);

        pluginConfig = new ListRemoveCommand();
        pluginConfig.className = PluginHandlerC.class.getName();
        configList.add(pluginConfig);

        pluginConfig = new ListRemoveCommand();
        pluginConfig.className = PluginHandlerE.class.getName();
        configList.add(pluginConfig);

        pluginConfig = new ListRemoveCommand();
        pluginConfig.className = PluginHandlerG.class.getName();
        configList.add(pluginConfig);

        pluginConfig = new ListRemoveCommand();
        pluginConfig.className = PluginHandlerH.class.getName();
        configList.add(pluginConfig);

        pluginConfig = new ListRemoveCommand();
        pluginConfig.className = PluginHandlerI.class.getName();
        configList.add(pluginConfig);

        pluginConfig = new ListRemoveCommand();
        pluginConfig.className = PluginHandlerJ.class.getName();
        configList.add(pluginConfig);

        pluginConfig = new ListRemoveCommand();
        pluginConfig.className = PlatformPlugin.class.getName();
        configList.add(pluginConfig);

        pluginConfig = new ListRemoveCommand();
        pluginConfig.plugin = shareClient;
        configList.add(pluginConfig);

        pluginConfig = new ListRemoveCommand();
        pluginConfig.className = DeviceInfoHandler.class.getName();
        configList.add(pluginConfig);

        if (!pluginFactories.isEmpty()) {
            // Each injector gets the same list after the built-ins and after any earlier
            // injectors, so it sees and may extend everything added before it.
            for (H5Injector<ListRemoveCommand> injector : pluginFactories) {
                injector.inject(configList);
            }
        }

        return configList;
    }

    /**
     * Routes by getInjectorClass: ListRemoveCommand injectors join the plugin list, and all others
     * go into the provider map. A null injector throws NullPointerException here.
     */
    public static void registerPluginFactory(H5Injector injector) {
        if (injector.getInjectorClass() == ListRemoveCommand.class) {
            pluginFactories.add(injector);
        } else {
            providerFactories.put(injector.getInjectorClass(), injector);
        }
    }

    /**
     * After this call, later setups get only the ten built-in configs and the HostContextProvider
     * fallback. The optional, title view and style providers are then set to null.
     */
    public static void clearRegistrations() {
        pluginFactories.clear();
        providerFactories.clear();
    }
}
