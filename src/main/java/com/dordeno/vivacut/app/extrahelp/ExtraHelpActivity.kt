/*
 * Shows a developer help screen whose content depends on a mode read from the launch intent. In
 * full mode it wires debug toggles (web event logging in two places, QA server, full engine
 * logging) to global config and broadcasts, and fills text views with device, route, user,
 * settings and Wi-Fi address details. In simple mode it hides those sections instead. Both modes
 * then wire the internal-editing toggle and show the app key string. The companion listeners hold
 * no state and are shared by every instance, while the gallery logging toggle uses an inline
 * listener because it needs the activity to send broadcasts.
 */
package com.dordeno.vivacut.app.extrahelp

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.TraceManager
import com.dordeno.mobile.component.utils.AppInfo
import com.dordeno.mobile.component.utils.AppVersion
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck
import com.dordeno.mobile.platform.route.RouteLocation
import com.dordeno.mobile.platform.viva_setting.VivaSettingProvider
import com.dordeno.vivacut.app.AppPrefsKt
import com.dordeno.vivacut.app.R
import com.dordeno.vivacut.app.util.AppConfigHolder
import com.dordeno.vivacut.device.AppKeyHelper
import com.dordeno.vivacut.router.app.AppServiceHelper
import com.dordeno.vivacut.router.device.DeviceHelper
import com.dordeno.vivacut.router.editor.EditorRouter
import com.dordeno.vivacut.router.user.UserCenter

/**
 * Also implements ViewStateCheck, answering false to each of its start, stop and pause queries.
 */
class ExtraHelpActivity : AppCompatActivity(), ViewStateCheck {

    /**
     * Listeners here capture no activity reference, so one object can serve every instance of the
     * screen.
     */
    companion object {
        /**
         * Turns the web debug log on or off directly through AppServiceHelper, unlike the gallery
         * toggle, which only broadcasts.
         */
        private object DebugWebLogListener : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
                compoundButton!!.isChecked = b
                if (b) {
                    AppServiceHelper.initDebugWebLog()
                } else {
                    AppServiceHelper.unInitDebugWebLog()
                }
            }
        }

        /**
         * Writes the internal-editing flag straight to the shared AppConfigHolder on every toggle.
         */
        private object InternalEditListener : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                compoundButton.isChecked = b
                AppConfigHolder.instance.setInternalEditing(b)
            }
        }

        /**
         * Writes the QA-server flag to AppConfigHolder; the checkbox reads it back on each init.
         */
        private object QaServerListener : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                compoundButton.isChecked = b
                AppConfigHolder.instance.setServerQa(b)
            }
        }
    }

    /**
     * Extra name that the launching intent sets to choose the mode.
     */
    private val modeKey = "intent_key_mode"
    /**
     * True only when the extra equals 1; a missing extra defaults to 0, which gives full mode.
     */
    private var simpleMode = false
    /**
     * The tracing calls bracket layout inflation and init so the trace covers all screen setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        TraceManager.startActivityTrace(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extra_help)
        // Must run before init, which branches on this flag.
        simpleMode = intent.getIntExtra(modeKey, 0) == 1
        init()
        AppInstrumentation.onActivityCreateEnd()
    }

    fun init() {
        if (!simpleMode) {
            // Null when the Wi-Fi lookup throws; the two hint views then keep their layout text.
            val wifiHint = buildWifiAddressHint(this)
            wifiHint?.let {
                val textView: TextView = findViewById(R.id.loggerEventToWebHint)
                textView.text = it
                val galleryHintView: TextView = findViewById(R.id.gallery_loggerEventToWebHint)
                galleryHintView.text = it
            }
            // The listener only reacts to user changes, since this checkbox is not given a stored
            // state first.
            val loggerEventToWeb: CheckBox = findViewById(R.id.loggerEventToWeb)
            loggerEventToWeb.setOnCheckedChangeListener(DebugWebLogListener)

            val galleryLoggerEventToWeb: CheckBox = findViewById(R.id.gallery_loggerEventToWeb)
            galleryLoggerEventToWeb.setOnCheckedChangeListener(
                object : CompoundButton.OnCheckedChangeListener {
                    // Rather than acting directly, it broadcasts an action string so that a
                    // receiver elsewhere can switch gallery logging.
                    override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
                        compoundButton!!.isChecked = b
                        if (b) {
                            val intent = Intent()
                            intent.action = "enable_log_to_web"
                            sendBroadcast(intent)
                        } else {
                            val intent = Intent()
                            intent.action = "unenable_log_to_web"
                            sendBroadcast(intent)
                        }
                    }
                }
            )


            // Fills the cpuinfo view with channel, version and CPU details; see buildDeviceInfo
            // for the format.
            val deviceInfoStr = buildDeviceInfo()
            val cpuinfoTextView: TextView = findViewById<TextView>(R.id.cpuinfo)
            cpuinfoTextView.text = deviceInfoStr

            val ckbQaServer: CheckBox = findViewById(R.id.ckb_qa_server)
            // The stored value is applied before the listener is attached, so restoring it does
            // not call setServerQa again.
            ckbQaServer.isChecked = AppConfigHolder.instance.isServerQa()
            findViewById<CheckBox>(R.id.ckb_qa_server).setOnCheckedChangeListener(QaServerListener)

            val ckbEngineLogAll: CheckBox = findViewById(R.id.ckb_engine_logall)
            // As with the QA box, the state is read first and the listener attached afterwards, so
            // the preference is only written on user taps.
            ckbEngineLogAll.isChecked = AppPrefsKt.isEnableEngLogAll()
            ckbEngineLogAll.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton, check: Boolean) {
                    button.isChecked = check
                    AppPrefsKt.instance.setEnableEngLogAll(check)
                    // The toast says the change applies only after the app restarts, so the engine
                    // reads this preference at startup.
                    ToastUtils.showToastWithDuration(this@ExtraHelpActivity, "重启App后生效", Toast.LENGTH_LONG)
                }
            })

            val extraHelperDuid: TextView = findViewById(R.id.extra_helper_duid)
            // Shows the nullable device id next to the duid, so a missing id appears as the text
            // null.
            extraHelperDuid.text = "duid:${DeviceHelper.getDeviceIdOrNull()},Long:${DeviceHelper.getDuid()}"

            val extraHelperRoute: TextView = findViewById(R.id.extra_helper_route)
            extraHelperRoute.text = "Zone:${RouteLocation.getZone()},Country:${RouteLocation.getCountry()}"

            val extraHelperUserId: TextView = findViewById(R.id.extra_helper_user_id)
            extraHelperUserId.text = "userid:${UserCenter.getUid()}"

            val extraHelperSettingTools: TextView = findViewById(R.id.extra_helper_setting_tools)
            // Serializes the whole settings model to JSON with Gson for display.
            extraHelperSettingTools.text = "Setting--->${
                com.google.gson.Gson().toJson(
                    VivaSettingProvider.getSettingModel(this)
                )
            }"

        } else {
            // Lookups here are nullable and guarded with ?. so a layout that lacks one of these
            // views does not crash the simple mode.
            val layoutLogger: RelativeLayout? = findViewById(R.id.loggerlayout)
            layoutLogger?.apply { visibility = View.GONE }

            val galleryLayoutLogger: RelativeLayout? = findViewById(R.id.gallery_loggerlayout)
            galleryLayoutLogger?.apply { visibility = View.GONE }

            val textViewCpuinfo: TextView? = findViewById(R.id.cpuinfo)
            textViewCpuinfo?.apply { visibility = View.GONE }

            val layoutQaServer: RelativeLayout? = findViewById(R.id.layout_qa_server)
            layoutQaServer?.apply { visibility = View.GONE }

            val layoutEngineEnable: RelativeLayout? = findViewById(R.id.layout_engine_logall)
            layoutEngineEnable?.apply { visibility = View.GONE }

            val layoutDevice: LinearLayout? = findViewById(R.id.layout_device)
            layoutDevice?.apply { visibility = View.GONE }
        }
        val openInternalEditView: CheckBox = findViewById(R.id.open_internal_edit)
        // Shared by both modes; as above, the state is set before InternalEditListener is
        // attached.
        openInternalEditView.isChecked = AppConfigHolder.instance.isInternalEditing()
        findViewById<CheckBox>(R.id.open_internal_edit).setOnCheckedChangeListener(InternalEditListener)

        val tvChannel: TextView = findViewById(R.id.tv_channel)
        // Falls back to an empty string when no app key string is available.
        tvChannel.text = AppKeyHelper.getFullAppkeyStr() ?: ""
    }

    /**
     * Builds three lines of text: for example, channel gp, verName 1.2, code 120 and a null CPU
     * name give "gp\nverName:1.2\tverCode:120\narm32".
     */
    private fun buildDeviceInfo(): String {
        var cpuName = EditorRouter.getCpuInfo()
        // A null CPU name from EditorRouter is shown as arm32.
        if (cpuName == null) {
            cpuName = "arm32"
        }
        val verName = AppInfo.getAppVersion(this)
        val versionCode = AppVersion.getVersionCode()
        val channel = AppKeyHelper.getCurrentFlavor()
        return "$channel\n" + "verName:$verName\tverCode:$versionCode\n" + "$cpuName"
    }

    /**
     * Builds the browser hint for the event-report server on port 9988 from the device's current
     * Wi-Fi IPv4 address.
     */
    private fun buildWifiAddressHint(context: Context): String? {
        val wifiService = context.applicationContext.getSystemService(
            Context.WIFI_SERVICE
        ) as WifiManager
        try {
            val wifiInfo = wifiService.connectionInfo
            // For example, the int 0x0164A8C0 splits into bytes C0, A8, 64 and 01, giving
            // 192.168.100.1.
            val ipAddress = wifiInfo.ipAddress
            // The address int is little-endian: lowest byte is the first octet
            val ipStr = String.format(
                "%d.%d.%d.%d",
                ipAddress and 0xFF,
                ipAddress shr 8 and 0xFF,
                ipAddress shr 16 and 0xFF,
                ipAddress shr 24 and 0xFF
            )
            // The hint tells the user to open this address in a PC browser to view reported
            // events.
            return "在PC浏览器打开http://$ipStr:9988即可查看事件上报"
        } catch (e: Exception) {
            // Any failure while reading the connection info yields null, so init leaves the hint
            // views unchanged.
            return null
        }
    }

    override fun canStart(): Boolean {
        return false
    }

    override fun canStop(): Boolean {
        return false
    }

    override fun canPause(): Boolean {
        return false
    }

    /**
     * Like onStart and onResume below, this only wraps the superclass call in tracing begin and
     * end hooks.
     */
    override fun onRestart() {
        AppInstrumentation.onActivityRestartBegin(javaClass.name)
        super.onRestart()
        AppInstrumentation.onActivityRestartEnd()
    }

    override fun onResume() {
        AppInstrumentation.onActivityResumeBegin(javaClass.name)
        super.onResume()
        AppInstrumentation.onActivityResumeEnd()
    }

    override fun onStart() {
        AppInstrumentation.onActivityStartBegin(javaClass.name)
        super.onStart()
        AppInstrumentation.onActivityStartEnd()
    }
}
