/*
 * Turns XML attributes into a policy configuration and shows it in this WebView. Only the
 * constructors that take an AttributeSet call applyAttributes. That method reads colours, content
 * type and account choice from the styled attributes and builds a config with
 * EwPolicySDK.createConfig. It then loads that config into this view a short time later.
 */
package com.ixtafen.policy

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * Policy webview
 */
class EwPolicyWebView : WebView {

    /**
     * Creating the view from code skips applyAttributes, so it shows nothing until something else
     * loads content into it.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        applyAttributes(context, attributeSet, 0)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        applyAttributes(context, attributeSet, defStyle)
    }

    fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EwPolicyWebView, defStyleAttr, 0)
        val fore = typedArray.getColor(R.styleable.EwPolicyWebView_foreColor, 0x3D3D3D)
        val bg = typedArray.getColor(R.styleable.EwPolicyWebView_bgColor, 0xFFFFFF)
        // Any value other than 1 becomes 2; for example 3 gives 2.
        val type =
            if (typedArray.getInt(R.styleable.EwPolicyWebView_ewContentType, 1) == 1) {
                1
            } else {
                2
            }
        val accountNo = typedArray.getInt(R.styleable.EwPolicyWebView_policyAccount, 0)
        // An account number with no matching no_ gives null, which lets the custom account
        // attributes decide instead.
        val account = EwPolicySDK.PolicyAccount.values().find {
            it.no_ == accountNo
        }
        val custom = typedArray.getString(R.styleable.EwPolicyWebView_customPolicyAccount)
        // An explicit isCNAccount value wins; otherwise it is true only when
        // customPolicyBriefAccount is absent.
        val isCNAccount = if(typedArray.hasValue(R.styleable.EwPolicyWebView_isCNAccount)) {
            typedArray.getBoolean(R.styleable.EwPolicyWebView_isCNAccount, false)
        } else {
            !typedArray.hasValue(R.styleable.EwPolicyWebView_customPolicyBriefAccount)
        }
        val customEmail = typedArray.getString(R.styleable.EwPolicyWebView_customEmail)

        val config = EwPolicySDK.createConfig(context).apply {
            foreColor = fore
            bgColor = bg
            contentType = type
            // The enum account takes precedence. The custom account applies only when both the
            // name and the email are non-empty; otherwise the account from createConfig stays.
            if(account != null) {
                this.account = account
            } else if(!custom.isNullOrEmpty() && !customEmail.isNullOrEmpty()) {
                setCustomAccount(custom, customEmail, isCNAccount)
            }
        }
        // The load runs 200 ms later on the view's message queue. The config was already filled
        // from the typed array, so recycling the array before the load runs does not change it.
        postDelayed({
            config.loadToWebView(this)
        }, 200)
        typedArray.recycle()
    }
}
