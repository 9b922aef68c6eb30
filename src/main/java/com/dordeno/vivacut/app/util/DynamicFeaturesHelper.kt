/*
 * Manages on-demand installation of dynamic feature modules through Play's split install manager
 * and, once the feedback module is present, registers its service implementation. A single
 * listener is registered at construction and removed on ON_DESTROY. It reports install success or
 * failure to analytics for every update, and to the stored callback only when the update lists the
 * module name stored by installModule. installFeatureModules loads the feedback service straight
 * away only if every listed module is already installed; otherwise it just requests the missing
 * ones.
 */
package com.dordeno.vivacut.app.util

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.android.arouter.facade.template.IProvider
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.dordeno.mobile.component.lifecycle.ComponentManager
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper
import com.dordeno.vivacut.router.feedback.FeedBackRouter
import com.dordeno.vivacut.router.feedback.FeedBackService

class DynamicFeaturesHelper(val context: Context) : LifecycleObserver{

    companion object {
        private val featureModules = listOf("feedback")
    }

    private val splitInstallManager by lazy {
        SplitInstallManagerFactory.create(context)
    }
    /**
     * Holds only the most recent installModule caller; a new call replaces the previous callback
     * and module name.
     */
    private var callback: FeatureInstallCallback? = null
    private var moduleName: String = ""

    private val installListener: SplitInstallStateUpdatedListener = SplitInstallStateUpdatedListener { state ->
        when (state.status()) {
            // installed
            5 -> {
                if (state.moduleNames().contains(moduleName)) {
                    callback?.onInstalled()
                }
                UserBehaviourHelper.onKVEvent("DEV_DF_MODULE_DOWNLOAD_SUCCESS", HashMap())
            }
            // failed
            6 -> {
                if (state.moduleNames().contains(moduleName)) {
                    callback?.onInstallFailed()
                }
                UserBehaviourHelper.onKVEvent("DEV_DF_MODULE_DOWNLOAD_FAILED", HashMap<String, String>().apply {
                    this["errorCode"] = state.errorCode().toString()
                })
            }
        }
    }

    init {
        splitInstallManager.registerListener(installListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyed() {
        splitInstallManager.unregisterListener(installListener)
        // After this, the helper no longer holds a reference to the caller.
        callback = null
    }

    fun installFeatureModules() {
        if (areAllInstalled(featureModules)) {
            loadFeedbackService()
            return
        }

        val builder = SplitInstallRequest.newBuilder()
        // Only modules not yet installed are added, so the request never repeats one that is
        // already installed.
        featureModules.forEach {
            if (!splitInstallManager.installedModules.contains(it)) {
                builder.addModule(it)
            }
        }
        splitInstallManager.startInstall(builder.build())
    }

    fun isModuleInstalled(moduleName: String): Boolean {
        return splitInstallManager.installedModules.contains(moduleName)
    }

    fun installModule(moduleName: String, callback: FeatureInstallCallback) {
        this.callback = callback
        this.moduleName = moduleName
        // If the module is already installed, no request starts and the callback is not invoked.
        if (!splitInstallManager.installedModules.contains(moduleName)) {
            val builder = SplitInstallRequest.newBuilder().addModule(moduleName)
            splitInstallManager.startInstall(builder.build())
        }
    }

    private fun areAllInstalled(list: List<String>): Boolean {
        return list.all { splitInstallManager.installedModules.contains(it) }
    }

    fun loadFeedbackService() {
        try {
            // The implementation is created by reflection from its class name; if
            // ComponentManager.instance is null, nothing is registered.
            ComponentManager.instance?.register(
                FeedBackService::class.qualifiedName,
                Class.forName("com.dordeno.vivacut.feedback.FeedBackServiceImpl").getConstructor()
                    .newInstance() as IProvider
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs even if registration threw, since the exception is only printed.
        FeedBackRouter.initFeedBack()
    }
}
