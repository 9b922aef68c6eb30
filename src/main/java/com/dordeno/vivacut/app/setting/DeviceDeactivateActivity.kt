/*
 * Shows a screen that asks the user to confirm device deactivation: one button opens a dialog and
 * the other just closes the screen. The dialog's listener shows LoadingDialog and passes a
 * DeactivateCallback to DeviceHelper.deactivateDevice, so the rest of the flow happens in that
 * callback. The lower button's side margins are set at creation and set again whenever
 * onLayoutReady fires, so the layout follows changes in screen width. The lifecycle overrides wrap
 * their super calls in AppInstrumentation begin and end calls.
 */
package com.dordeno.vivacut.app.setting

import android.os.Bundle
import android.view.MenuItem
import androidx.constraintlayout.widget.ConstraintLayout
import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.TraceManager
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.vivacut.app.R
import com.dordeno.vivacut.app.databinding.ActivityDeviceDeactivateBinding
import com.dordeno.vivacut.router.device.DeviceHelper
import com.dordeno.vivacut.ui.LoadingDialog
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity
import com.dordeno.vivacut.ui.dialog.AgreementListener
import com.dordeno.vivacut.ui.dialog.CommonDialog
import com.dordeno.vivacut.ui.util.HoverUtils
import com.dordeno.vivacut.ui.util.ScreenUtils

class DeviceDeactivateActivity : BaseConfigurationActivity() {

    /**
     * Created on first use; setContentView in onCreate is that first use, so every later access
     * shares this one view tree.
     */
    private val binding by lazy {
        ActivityDeviceDeactivateBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace starts before super.onCreate, and onActivityCreateEnd runs only after all
        // setup, so the measured span covers the whole creation.
        TraceManager.startActivityTrace(this::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar()
        setupButtons()
        updateButtonMargins()
        AppInstrumentation.onActivityCreateEnd()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupButtons() {
        HoverUtils.setHoverCursor(binding.confirmBtn)
        HoverUtils.setHoverCursor(binding.flNoBtn)
        
        binding.confirmBtn.setOnClickListener {
            showConfirmDialog()
        }

        binding.flNoBtn.setOnClickListener {
            finish()
        }
    }

    private fun showConfirmDialog() {
        val confirmDialog = CommonDialog.Builder(this)
            .setTitle(resources.getString(R.string.ve_device_deactivate_title))
            .setPositiveText(resources.getString(R.string.gallery_exit_confirm))
            .setNegativeText(resources.getString(R.string.common_msg_cancel))
            .build()
        // The onCancel branch starts deactivation and onConfirm only dismisses the dialog;
        // LoadingDialog stays up until DeactivateCallback dismisses it.
        confirmDialog.callback = object : AgreementListener {
            override fun onCancel() {
                LoadingDialog.show(this@DeviceDeactivateActivity)
                DeviceHelper.deactivateDevice(DeactivateCallback())
            }

            override fun onConfirm() {
                confirmDialog.dismiss()
            }
        }
        confirmDialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Home finishes the activity, but the returned result still comes from the superclass.
        return super.onOptionsItemSelected(item)
    }

    private fun updateButtonMargins() {
        val optionNoParams = binding.flNoBtn.layoutParams as ConstraintLayout.LayoutParams
        // Example: on a wide screen 1800 px across, each side gets 600 px, leaving the middle
        // third for the button; otherwise both sides get 24 dp.
        if (ScreenUtils.isWideScreen(this)) {
            optionNoParams.leftMargin = (ScreenUtils.getScreenWidth(this) / 3)
            optionNoParams.rightMargin = (ScreenUtils.getScreenWidth(this) / 3)
        } else {
            optionNoParams.leftMargin = DimenUtils.dpToPixel(24f).toInt()
            optionNoParams.rightMargin = DimenUtils.dpToPixel(24f).toInt()
        }
        // Reassigning layoutParams is what makes the view apply the new margins.
        binding.flNoBtn.layoutParams = optionNoParams
    }

    override fun onLayoutReady() {
        updateButtonMargins()
    }

    override fun onRestart() {
        AppInstrumentation.onActivityRestartBegin(javaClass.name);
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    protected override fun onResume() {
        AppInstrumentation.onActivityResumeBegin(javaClass.name);
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    protected override fun onStart() {
        AppInstrumentation.onActivityStartBegin(javaClass.name);
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
