/*
 * Shows a real-name verification dialog that collects a name and an 18-character ID number, checks
 * the number locally, and then either passes it locally or hands it to a background thread. The
 * nested Builder assembles the dialog, resolves the app id, and wraps the caller's AuthPolicy with
 * remote-config and debug skip switches. It also wires an AuthCallback that saves results, sets
 * analytics user properties and, on close, either records a skip or reopens an exit-confirmation
 * dialog. Text watchers keep submit enabled only while both fields are acceptable. Results reach
 * the UI through showFailed and finishAuth, which post to a main-looper handler before touching
 * views.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.amazon.aps.shared.util.e_2
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.ixtafen.policy.exception.EwPolicyException
import com.ixtafen.policy.util.PolicyUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import n1.ExitConfirmDialog
import o1.BaseDialogBuilder
import org.json.JSONObject
import p1.AuthCallback
import p1.AuthPolicy
import p1.ResultListener
import q1.AuthLog
import r1.PolicyEvent
import s1.DebugFlags
import s1.IdCardUtils
import s1.PolicyEvents
import s1.ToastUtils
import u1.LogUtils

class RealNameAuthDialog(context: Context) : Dialog(context, R.style.PolicyDialog),
    TextView.OnEditorActionListener, TextWatcher {

    /**
     * Set by NameInputWatcher; together with idLengthValid it decides whether submit and the IME
     * done action are allowed.
     */
    var nameFilled = false

    /**
     * True only while the ID field holds exactly 18 characters, each a digit or x/X; it says
     * nothing about the checksum or the birthday.
     */
    var idLengthValid = false

    var nameInput: TextView? = null

    var idCardInput: TextView? = null

    var progressBar: ProgressBar? = null

    var submitButton: Button? = null

    var authCallback: AuthCallback? = null

    var authPolicy: AuthPolicy? = null

    /**
     * Main-looper handler that showFailed and finishAuth post to, so they may be called from a
     * background thread; the close button clears it to drop pending results.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Set when a local or server-check failure highlights both inputs; only the ID field's
     * onTextChanged clears it and removes the highlight.
     */
    var errorShown = false

    /**
     * Skips when the wrapped policy says so or a remote switch is on; a null delegate leaves only
     * the remote switches, plus debug mode for full skip.
     */
    private class SkipAuthPolicy(private val delegate: AuthPolicy?) : AuthPolicy {
        override val isServerAuthSkipped: Boolean
            get() = delegate?.isServerAuthSkipped == true
                    || EwConfigSDK.remoteSource.getBooleanValue("ew_skip_server_auth", false)

        override val isAuthSkipped: Boolean
            get() = delegate?.isAuthSkipped == true
                    || DebugFlags.isDebugMode
                    || EwConfigSDK.remoteSource.getBooleanValue("ew_skip_auth", false)
    }

    class Builder(context: Context) : BaseDialogBuilder(context, DialogEnum.RealNameAuthDialog) {
        private var authPolicy: AuthPolicy? = null
        private var resultListener: ResultListener? = null

        override fun create() = buildDialog(args)

        /**
         * Listener and policy objects go into stateHolder slots 2 and 3, while the typed name and
         * ID number go into args as strings so buildDialog can refill the fields.
         */
        override fun saveState(): Bundle {
            stateHolder.data.values[2] = resultListener
            stateHolder.data.values[3] = authPolicy
            (fragment?.dialog as? RealNameAuthDialog)?.also { dialog ->
                dialog.idCardInput?.text?.toString()?.also { args.putString("IDCardNo", it) }
                dialog.nameInput?.text?.toString()?.also { args.putString("IDCardName", it) }
            }
            return super.saveState()
        }

        /**
         * Restores only non-null slots of the expected type, leaving the current fields untouched
         * otherwise.
         */
        override fun restoreState(bundle: Bundle): Boolean {
            (stateHolder.data.values[2] as? ResultListener)?.let { resultListener = it }
            (stateHolder.data.values[3] as? AuthPolicy)?.let { authPolicy = it }
            return super.restoreState(bundle)
        }

        override fun buildDialog(bundle: Bundle): RealNameAuthDialog {
            val dialog = RealNameAuthDialog(context)
            dialog.hostFragment = fragment

            // App id comes from the args first, then the manifest meta-data key, and building
            // fails with EwPolicyException if neither has it; the result is written back so later
            // rebuilds skip the lookup.
            val appId = bundle.takeIf { it.containsKey("AppId") }?.getString("AppId")
                ?: context.packageManager.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA
                ).metaData?.getString("ixtafen_app_id")
                ?: throw EwPolicyException("未配置应用的数据中台app Id")
            bundle.putString("AppId", appId)
            // When true, the auth_mode user property is never written, on success or on skip.
            val closeAuthMode = bundle.getBoolean("CloseAuthMode", false)
            val authPolicy = authPolicy
            val policy = SkipAuthPolicy(authPolicy)
            dialog.authPolicy = policy
            dialog.appId = appId
            val resultListener = resultListener
            // Central outcome handler: showFailed and finishAuth call it once their posted work
            // runs, and the close button calls onClosed.
            dialog.authCallback = object : AuthCallback {
                override fun onFailed(failed: AuthFailedMsg) {
                    val logMsg = AuthLog.format("认证失败", arrayOf<Any?>(failed.msg))
                    if (LogUtils.reportLibError) {
                        IxtafenLog.logLibError(AuthLog.tag, logMsg)
                    }
                    if (AuthLog.isEnabled) {
                        Log.e(AuthLog.tag, logMsg)
                    }
                    // A server-supplied toastMsg is shown in a custom centered long toast; without
                    // one the generic failure string is used.
                    failed.toastMsg.also {
                        if (it != null) {
                            (LayoutInflater.from(context).inflate(R.layout.ew_policy_toast, null) as TextView).also { textView ->
                                textView.text = it
                                Toast(context).also { toast ->
                                    toast.setGravity(Gravity.CENTER, 0, 0)
                                    toast.duration = Toast.LENGTH_LONG
                                    toast.view = textView
                                    toast.show()
                                }
                            }
                        } else {
                            ToastUtils.show(context, R.string.ew_policy_auth_failed)
                        }
                    }
                }

                override fun onSucceeded(
                    authMode: EwPolicySDK.AuthMode,
                    birthday: Long,
                    isGirl: Boolean
                ) {
                    ToastUtils.show(context, R.string.ew_policy_auth_succeed)
                    val event = PolicyEvent(context)
                    event.type = 4L
                    PolicyEvents.dispatcher.dispatch(event)

                    // Birthday, sex flag and auth mode are saved to preferences before
                    // EwPolicySDK.refresh, and the listener hears of success between those writes.
                    PolicyUtils.saveLong(context, "user_birthday", birthday)
                    PolicyUtils.saveBoolean(context, "user_sex", isGirl)
                    resultListener?.onSuccess()
                    PolicyUtils.saveAuthMode(context, authMode._value)
                    // The age property is bucketed from the birthday as underage or majority,
                    // never the raw value.
                    EwEventSDK.eventPlatform.setUserProperty(
                        context, "age", if (IdCardUtils.isUnderage(birthday)) {
                            "underage"
                        } else {
                            "majority"
                        }
                    )
                    if (!closeAuthMode) {
                        EwEventSDK.eventPlatform.setUserProperty(context, "auth_mode", authMode.name)
                    }
                    EwEventSDK.eventPlatform.setUserProperty(context, "gender", if (isGirl) "girl" else "boy")
                    EwPolicySDK.refresh(context)
                    // Clears the stored listener and policy slots so a later state restore cannot
                    // bring back a finished flow.
                    stateHolder.data.values.fill(null)
                }

                override fun onClosed() {
                    // With skipping allowed, closing counts as a skipped auth; otherwise the typed
                    // input is copied into args and an exit-confirmation dialog is shown with the
                    // same listener and the unwrapped policy.
                    if (policy.isAuthSkipped) {
                        EwEventSDK.eventPlatform.setUserProperty(context, "age", "skip")
                        if (!closeAuthMode) {
                            EwEventSDK.eventPlatform.setUserProperty(
                                context, "auth_mode", EwPolicySDK.AuthMode.SkippedAuth.name
                            )
                        }
                        resultListener?.onSkipped()
                        val authMode = EwPolicySDK.AuthMode.SkippedAuth
                        PolicyEvents.recordAuthMode(authMode)
                        PolicyUtils.saveAuthMode(context, authMode._value)
                        stateHolder.data.values.fill(null)
                    } else {
                        dialog.idCardInput?.text?.toString()?.also { bundle.putString("IDCardNo", it) }
                        dialog.nameInput?.text?.toString()?.also { bundle.putString("IDCardName", it) }
                        args.putAll(bundle)
                        // 重新弹出退出确认弹窗
                        DialogEnum.ExitConfirmDialog.isShowing = false
                        val exitBuilder = ExitConfirmDialog.Builder(context)
                        exitBuilder.resultListener = resultListener
                        exitBuilder.authPolicy = authPolicy
                        exitBuilder.addArgs(args)
                        exitBuilder.show()
                    }
                }
            }
            dialog.setContentView(R.layout.ew_policy_dialog_real_name_auth)

            // Dismisses through the host fragment when there is one, then drops pending posted
            // results so no late success or failure fires after onClosed.
            dialog.findViewById<View>(R.id.ew_policy_close)?.setOnClickListener {
                dialog.hostFragment?.apply {
                    dismissOnShowing()
                } ?: dialog.dismiss()
                dialog.handler.removeCallbacksAndMessages(null)
                dialog.authCallback?.onClosed()
            }

            dialog.progressBar = dialog.findViewById(R.id.ew_policy_progress_bar)

            // Starts disabled; the text watchers enable it once both fields pass their checks.
            dialog.submitButton = dialog.findViewById<Button>(R.id.ew_policy_submit)?.also {
                it.isEnabled = false
            }
            dialog.submitButton?.setOnClickListener { dialog.submit() }

            dialog.nameInput = dialog.findViewById(R.id.ew_policy_name_input)
            dialog.idCardInput = dialog.findViewById(R.id.ew_policy_id_card_input)

            dialog.idCardInput?.setOnEditorActionListener(dialog)
            dialog.nameInput?.setOnEditorActionListener(dialog)

            dialog.idCardInput?.addTextChangedListener(dialog)
            dialog.nameInput?.addTextChangedListener(NameInputWatcher(dialog))
            dialog.setCanceledOnTouchOutside(false)
            // Cancel on outside touch is off and the back key is swallowed, so the close button is
            // the only way out besides finishing.
            dialog.setOnKeyListener(KeyListeners.BACK_KEY)

            // Refills inputs from saved or reopened args; setting the text fires the watchers,
            // which recompute the submit state.
            if (bundle.containsKey("IDCardNo")) {
                dialog.idCardInput?.text = bundle.getString("IDCardNo")
            }
            if (bundle.containsKey("IDCardName")) {
                dialog.nameInput?.text = bundle.getString("IDCardName")
            }
            return dialog
        }
    }

    override fun show() {
        // Logs the popup event on every show, including re-shows after a state restore.
        EwEventSDK.eventPlatform.logEvent(context, "popup_window", mapOf("popup_id" to "realName_Auth"))
        super.show()
    }

    fun updateSubmitState() {
        submitButton?.isEnabled = idLengthValid && nameFilled
    }

    /**
     * With delayed true the call only posts itself (now if delay is 0, else after delay) with
     * delayed false; the delayed false branch resets the button and progress bar and notifies the
     * callback.
     */
    fun showFailed(msg: AuthFailedMsg, delay: Long = 0L, delayed: Boolean = true) {
        if (!delayed) {
            progressBar?.visibility = View.INVISIBLE
            submitButton?.setText(R.string.ew_policy_submit)
            when (msg) {
                // Server errors re-enable submit for a retry; every other failure highlights both
                // inputs and keeps submit disabled until the ID field is edited.
                AuthFailedMsg.SERVE_ERROR, AuthFailedMsg.SERVE_CONNECT_ERROR -> submitButton?.isEnabled = true
                else -> {
                    errorShown = true
                    nameInput?.isSelected = true
                    idCardInput?.isSelected = true
                    submitButton?.isEnabled = false
                }
            }
            authCallback?.onFailed(msg)
        } else if (delay == 0L) {
            handler.post {
                showFailed(msg, 0L, false)
            }
        } else {
            handler.postDelayed({ showFailed(msg, 0L, false) }, delay)
        }
    }

    /**
     * Same posting scheme as showFailed: the callback runs first, then the dialog is dismissed
     * through the host fragment if present.
     */
    fun finishAuth(
        authMode: EwPolicySDK.AuthMode,
        birthday: Long,
        isGirl: Boolean,
        delay: Long = 0L,
        delayed: Boolean = true
    ) {
        if (!delayed) {
            authCallback?.onSucceeded(authMode, birthday, isGirl)
            hostFragment?.apply {
                dismissOnShowing()
            } ?: dismiss()
        } else if (delay == 0L) {
            handler.post {
                finishAuth(authMode, birthday, isGirl, 0L, false)
            }
        } else {
            handler.postDelayed({
                finishAuth(authMode, birthday, isGirl, 0L, false)
            }, delay)
        }
    }

    fun handleServerError(
        configs: JSONObject,
        birthday: Long,
        isGirl: Boolean,
        errorMsg: String,
        toastMsg: String
    ) {
        // serverErrorCounted lives in the companion object, so the stored counter grows at most
        // once per process. For example, with the default threshold of 10, the 11th counted error
        // passes the user locally.
        val preferences = PolicyUtils.getPrefs(context)
        var errorTime = preferences.getInt("server_error_times")
        if (!serverErrorCounted) {
            errorTime += 1
            val editor = preferences.edit()
            editor.putInt("server_error_times", errorTime)
            editor.apply()
            serverErrorCounted = true
        }
        if (errorTime > configs.optInt("autoPassOnServerError", 10)) {
            finishAuth(EwPolicySDK.AuthMode.LocalIDCardNoAuth, birthday, isGirl)
        } else {
            // SERVE_ERROR is a single enum instance, so the messages set here stay on it for any
            // later use.
            showFailed(AuthFailedMsg.SERVE_ERROR.apply {
                msg = errorMsg
                this.toastMsg = toastMsg
            })
        }
    }

    fun handleServerBusy(
        configs: JSONObject,
        birthday: Long,
        isGirl: Boolean,
        errorMsg: String
    ) {
        handleServerError(configs, birthday, isGirl, errorMsg, "当前服务器繁忙，请您稍后再试")
    }

    fun submit() {
        // A visible progress bar means a check is in flight or a delayed failure is pending, so
        // repeated taps are ignored.
        if (progressBar?.visibility == View.VISIBLE) return
        val idCardNo = idCardInput?.text?.toString() ?: return
        val name = nameInput?.text?.toString() ?: return
        submitButton?.setText(R.string.ew_policy_submitting)
        progressBar?.visibility = View.VISIBLE

        // 身份证格式前端验证
        if (!IdCardUtils.isValid(idCardNo)) {
            showFailed(AuthFailedMsg.REX_ERROR, 2000)
            return
        }

        // 验证出生日期是否合法
        val birthdayText = idCardNo.substring(6, 14)
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        val birthdayValid = try {
            val date = format.parse(birthdayText)
            if (date != null && !date.after(Date())) {
                // Parsing is lenient, so 19990230 becomes March 2; formatting back gives 19990302,
                // which does not match, so the date is rejected. Future dates are rejected as
                // well.
                format.format(date) == birthdayText
            } else {
                false
            }
        } catch (e: ParseException) {
            false
        }
        if (!birthdayValid) {
            showFailed(AuthFailedMsg.AGE_ERROR, 2000)
            return
        }

        // 校验码验证
        val checkCode = "10X98765432"
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        // Weighted sum of the first 17 digits mod 11 indexes the check-code table; for example, a
        // remainder of 2 requires a final X, and a remainder of 0 requires 1. An x among the first
        // 17 throws NumberFormatException and fails the check.
        var checksumValid = try {
            var sum = 0
            for (i in 0..16) {
                sum += idCardNo[i].toString().toInt() * weights[i]
            }
            val parityBit = checkCode[sum % 11]
            if (idCardNo[17] == 'x' || idCardNo[17] == 'X') {
                parityBit == 'X'
            } else {
                // When the expected bit is X, 'X' minus '0' is 40, so a digit here never matches.
                idCardNo[17].toString().toInt() == parityBit - '0'
            }
        } catch (e: NumberFormatException) {
            false
        }
        if (!checksumValid) {
            showFailed(AuthFailedMsg.CHECK_CODE_ERROR, 2000)
            return
        }

        // Local-only mode passes after 2000 ms using birthday and sex read from the number, with 0
        // and false when those cannot be read.
        if (authPolicy?.isServerAuthSkipped == true) {
            finishAuth(
                EwPolicySDK.AuthMode.LocalIDCardNoAuth,
                IdCardUtils.birthdayOf(idCardNo) ?: 0L,
                IdCardUtils.isFemale(idCardNo) ?: false,
                2000
            )
        } else {
            // Server checking runs off the main thread; this dialog is passed along with the name,
            // the ID number and 10.
            Thread(e_2(this, name, idCardNo, 10)).start()
        }
    }

    lateinit var appId: String

    /**
     * Returning false leaves the IME's default handling of the action in place.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE && idLengthValid && nameFilled) {
            submit()
        }
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Each change re-evaluates the whole text, so idLengthValid is cleared first and set again
        // only if all characters are digits or x/X and the length is 18; an empty field stays
        // invalid.
        if (s == null) return
        if (errorShown) {
            errorShown = false
            nameInput?.isSelected = false
            idCardInput?.isSelected = false
        }
        idLengthValid = false
        if (!s.all { it in '0'..'9' || it == 'x' || it == 'X' }) {
            updateSubmitState()
            return
        }
        if (s.length == 18) {
            idLengthValid = true
        }
        updateSubmitState()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    private class NameInputWatcher(private val dialog: RealNameAuthDialog) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Any non-empty text counts, including spaces only.
            dialog.nameFilled = s?.isNotEmpty() == true
            dialog.updateSubmitState()
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    private class KeyListeners {
        companion object {
            /**
             * One shared listener created on first use; it returns true for back-key down events,
             * so they count as handled, while other keys and key-up events fall through.
             */
            val BACK_KEY by lazy(::newBackKeyListener)

            private fun newBackKeyListener(): DialogInterface.OnKeyListener {
                return DialogInterface.OnKeyListener { _, keyCode, event ->
                    keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN
                }
            }
        }
    }

    /**
     * When set, dismissal goes through the fragment's dismissOnShowing instead of the dialog's own
     * dismiss.
     */
    var hostFragment: StateDialogFragment? = null

    /**
     * msg and toastMsg are mutable on shared constants; handleServerError overwrites them on
     * SERVE_ERROR before reporting it.
     */
    enum class AuthFailedMsg(var msg: String, var toastMsg: String? = null) {
        REX_ERROR("身份证号码长度字符等不合法"),
        AGE_ERROR("身份证年龄不合法"),
        CHECK_CODE_ERROR("身份证最后一位校验码不正确"),
        SERVE_CHECK_ERROR("服务器验证不通过"),
        SERVE_CONNECT_ERROR("服务器连接出错"),
        SERVE_ERROR("服务器故障"),
    }

    companion object {
        var serverErrorCounted = false   //本次会话是否已计入服务器错误次数
        var lastAuthKey: String? = null
    }
}
