/*
 * Builds and shows a consent dialog that cannot be cancelled. Its body text names the privacy
 * policy and the user agreement and turns those titles into tappable links. Builder collects the
 * listeners, and create() passes them to the private constructor. The constructor inflates the
 * layout, fills and styles the text, wires the two buttons, and then subscribes to configuration
 * changes from the activity's ConfigurationViewModel so the scroll area is resized to the current
 * screen height. Taps on links and buttons are forwarded to the matching listener, and a null
 * listener means the tap only gets the dialog's own handling.
 */
package com.dordeno.vivacut.agreement

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.vivacut.app.R
import com.dordeno.vivacut.router.device.DeviceHelper
import com.dordeno.vivacut.ui.SafeDialog
import com.dordeno.vivacut.ui.configuration.ConfigurationViewModel
import com.dordeno.vivacut.ui.util.ScreenUtils
import com.dordeno.vivacut.ui.util.ViewModelUtils

/**
 * The constructor can only be reached through Builder. privacyListener and agreementListener are
 * public, while the others stay private.
 */
class AgreementDialog private constructor(private val activity: Activity,
                                          private val interruptListener: OnAgreementClickListener?,
                                          private val confirmListener: OnAgreementClickListener?,
                                          val privacyListener: OnAgreementClickListener?,
                                          val agreementListener: OnAgreementClickListener?,
                                          private val optionalListener: OnAgreementClickListener?) {
    
    /**
     * This is null until initView finishes, and while it is null show() does nothing.
     */
    private var dialog: Dialog? = null
    /**
     * The view is kept so updateScrollHeight can resize the scroll area after the view is built
     * and again on every configuration change.
     */
    private var scrollContentView: View? = null
    
    /**
     * initView must run first, because it sets scrollContentView and dialog, which the
     * configuration observer and show() rely on.
     */
    init {
        initView()
        observeConfiguration()
    }
    
    private fun observeConfiguration() {
        val viewModel = ViewModelUtils.getActivityViewModel(activity, ConfigurationViewModel::class.java)
        // Observation is skipped when no view model is found or the activity is not an
        // AppCompatActivity. The observer is registered with the activity as its LifecycleOwner,
        // and each change only recomputes the scroll height.
        if (viewModel != null && activity is AppCompatActivity) {
            viewModel.configurationData.observe(activity as LifecycleOwner, object : Observer<Configuration> {
                override fun onChanged(newConfig: Configuration) {
                    updateScrollHeight()
                }
            })
        }
    }
    
    private fun updateScrollHeight() {
        scrollContentView?.let { view ->
            val layoutParams = view.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            val screenHeight = ScreenUtils.getScreenHeight(activity)
            // The height is two thirds of the screen minus 120 dp, in whole pixels. For example, a
            // 1920 px screen where dpToPixel(120f) returns 360 gives 1280 - 360 = 920 px.
            layoutParams.height = screenHeight * 2 / 3 - DimenUtils.dpToPixel(120f).toInt()
            view.layoutParams = layoutParams
        }
    }
    
    private fun initView() {
        val view: View =
            LayoutInflater.from(activity).inflate(R.layout.dialog_agreement_layout, null, false)
        val contentTv = view.findViewById<TextView>(R.id.content)
        scrollContentView = view.findViewById(R.id.scroll_content)
        
        // This first call sizes the scroll area before any configuration change arrives.
        updateScrollHeight()
        
        val userPrivacy = AppHolder.getApplication().getString(R.string.splash_dialog_user_privacy_str)
        val userAgreement = AppHolder.getApplication().getString(R.string.splash_dialog_user_agreement_str)
        
        // On the flavor reported by DeviceHelper.isDomeFlavor(), the inline template's six %s
        // slots are filled in order with the privacy title, the agreement title, then the privacy
        // title four more times. Otherwise the string resource gets the agreement title and then
        // the privacy title.
        val contentText: String = if (DeviceHelper.isDomeFlavor()) {
            String.format(
                "欢迎您使用“OviCut”APP！\n\n" +
                        "我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读%s与%s内的所有条款，以帮助您了解本产品的使用规则与我们收集、使用和共享个人信息的情况，以及您享有的相关权利。 \n\n" +
                        "1、为帮助您使用“OviCut”产品或服务，在征得您的同意后，我们可能会收集与提供服务相关的个人信息，您有权拒绝； \n\n" +
                        "2、在您仅使用基本服务功能时，我们承诺不会收集、使用、存储与基本服务功能实现无关的任何个人信息。为了让您拥有更好的服务体验，建议您同意%s，我们会遵循%s收集、使用您的个人信息，但不会因您同意了%s而进行捆绑式的信息收集。\n\n" +
                        "3、不同意%s不影响您使用本产品基本服务功能（常规剪辑、滤镜、特效等）；\n\n" +
                        "4、麦克风、相册、存储等权限均不会默认开启，只有经过您的明示授权才会在实现特定功能/服务时使用。\n\n" +
                        "5、您可以通过本隐私政策说明的方式访问、管理您的信息，我们为您提供了行使这些权利的途径。如您对以上协议有任何疑问、意见或建议，您可以通过电子邮箱：support@mail.example与我们取得联系。\n\n" +
                        "如您同意以上协议内容，请点击“同意并继续”，开始使用我们的产品和服务！",
                userPrivacy,
                userAgreement,
                userPrivacy,
                userPrivacy,
                userPrivacy,
                userPrivacy
            )
        } else {
            activity.resources.getString(R.string.splash_dialog_privacy_first_content, userAgreement, userPrivacy)
        }

        // The same title strings are passed in, so the substring search finds exactly the text
        // that was inserted into the body.
        val style = buildSpannableContent(contentText, userPrivacy, userAgreement)
        contentTv.text = style
        // Without LinkMovementMethod the TextView would not route taps to the spans' onClick
        // handlers.
        contentTv.movementMethod = LinkMovementMethod.getInstance()
        
        val positiveTv = view.findViewById<TextView>(R.id.positive_tv)
        positiveTv.setOnClickListener(object : View.OnClickListener {
            // Confirming only forwards the tap to the listener; it does not dismiss the dialog
            // itself.
            override fun onClick(v: View) {
                confirmListener?.onClick()
            }
        })
        
        val negativeTv = view.findViewById<TextView>(R.id.negative_tv)
        negativeTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog is dismissed before the listener is notified.
                dialog?.dismiss()
                interruptListener?.onClick()
            }
        })
        
        // Because cancelling and outside-touch cancellation are both disabled, back presses and
        // taps outside leave the dialog open. In this class, the negative button is the only thing
        // that dismisses it.
        dialog = SafeDialog(activity)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setContentView(view)
    }

    /**
     * Searches the finished text for both titles and attaches bold link spans in main_color. An
     * italic span is added too when AgreementLanguageUtils reports a listed language.
     */
    private fun buildSpannableContent(contentText: String, userPrivacy: String, userAgreement: String): SpannableString {
        val style = SpannableString(contentText)
        val userPrivacyColor = activity.resources.getColor(R.color.main_color)
        var start = 0
        // Every occurrence of the privacy title becomes a link
        var index = style.toString().indexOf(userPrivacy, start)
        // Each search resumes at the end of the previous match, so matches never overlap. For
        // example, a 4-character title found at index 10 gets the span 10..14, and the next search
        // starts at 14.
        while (index >= 0) {
            val end = index + userPrivacy.length
            val span = object : ColoredLinkSpan(userPrivacyColor, Typeface.DEFAULT_BOLD) {
                override fun onClick(widget: View) {
                    privacyListener?.onClick()
                }
            }
            style.setSpan(span, index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            if (AgreementLanguageUtils.isSupportedLanguage()) {
                style.setSpan(StyleSpan(Typeface.ITALIC), index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            start = index + userPrivacy.length
            index = style.toString().indexOf(userPrivacy, start)
        }
        
        // Only the first occurrence of the agreement title becomes a link
        start = 0
        // Only the first match of the agreement title is searched for, so any later repetitions
        // stay plain text.
        index = style.toString().indexOf(userAgreement, start)
        val end = index + userAgreement.length
        val span = object : ColoredLinkSpan(userPrivacyColor, Typeface.DEFAULT_BOLD) {
            override fun onClick(widget: View) {
                agreementListener?.onClick()
            }
        }
        style.setSpan(span, index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        if (AgreementLanguageUtils.isSupportedLanguage()) {
            style.setSpan(StyleSpan(Typeface.ITALIC), index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return style
    }

    /**
     * Shows the dialog built in initView; create() already calls this once.
     */
    fun show() {
        dialog?.show()
    }
    
    interface OnAgreementClickListener {
        fun onClick()
    }
    
    /**
     * Each setter returns the builder, so calls can be chained before create().
     */
    class Builder(context: Activity) {
        private var activity = context
        private var interruptListener: OnAgreementClickListener? = null
        private var confirmListener: OnAgreementClickListener? = null
        private var privacyListener: OnAgreementClickListener? = null
        private var agreementListener: OnAgreementClickListener? = null
        private var optionalListener: OnAgreementClickListener? = null
        
        fun setInterruptListener(listener: OnAgreementClickListener): Builder {
            interruptListener = listener
            return this
        }
        
        fun setConfirmListener(listener: OnAgreementClickListener): Builder {
            confirmListener = listener
            return this
        }
        
        fun setPrivacyListener(listener: OnAgreementClickListener): Builder {
            privacyListener = listener
            return this
        }
        
        fun setAgreementListener(listener: OnAgreementClickListener): Builder {
            agreementListener = listener
            return this
        }
        
        /**
         * Builds the dialog, shows it immediately, and then returns it.
         */
        fun create(): AgreementDialog {
            val dialog = AgreementDialog(
                activity,
                interruptListener,
                confirmListener,
                privacyListener,
                agreementListener,
                optionalListener
            )
            dialog.show()
            return dialog
        }
    }
}
