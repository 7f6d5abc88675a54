/*
 * Handles Firebase sign-in for one activity. handleSignInResult turns a Google sign-in result into
 * a Firebase credential, and the outcome reaches the caller through loginCallback. getUserInfo
 * packs the current Firebase user into an MsgUserInfo after fetching a fresh ID token. Both
 * getUserInfo and fetchUserToken move their work onto the main looper when called from another
 * thread. uploadFcmToken starts the Firebase Messaging token request and hands its completion to
 * FcmTokenListener.
 */
package com.ixtafen.mcase.master.utils

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.mcase.master.R
import com.ixtafen.mcase.master.info.login.MsgUserInfo
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.messaging.FirebaseMessaging
import listener.FcmTokenListener
import listener.MainThreadRunnable
import listener.SignInListener
import listener.UserTokenListener
import me.solvino.common.base.AndroidScheduler

class LoginHelper(val activity: AppCompatActivity) {

    /**
     * This is created without locking, so the first access should come from a single thread;
     * getUserInfo reaches it only on the main looper.
     */
    val auth: FirebaseAuth by lazy(LazyThreadSafetyMode.NONE) { FirebaseAuth.getInstance() }
    /**
     * It is built on first access with the web client id from resources, so the Google account
     * carries an ID token and an email.
     */
    private val googleSignInClient: GoogleSignInClient by lazy(LazyThreadSafetyMode.NONE) {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(R.string.default_web_client_id))
            .requestEmail().build()
        GoogleSignIn.getClient(activity, gso)
    }
    private val callbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }
    /**
     * Receives outcomes from GoogleSignInCallback, FacebookLoginCallback and handleSignInResult;
     * while it is null, those outcomes are dropped.
     */
    var loginCallback: LoginCallback? = null
    var signInLauncher: ActivityResultLauncher<Intent>? = null

    interface LoginCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * The given token and userId pass straight to FcmTokenListener together with the completion of
     * the messaging token request; function defaults to doing nothing.
     */
    fun uploadFcmToken(token: String?, userId: String?, function: () -> Unit = {}) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenListener(function, token, userId))
    }

    /**
     * Result codes: 1 when no Firebase user is signed in, 0 with uid, name, platform and token
     * filled, and 2 when a user exists but the token came back null. Nothing is reported while the
     * activity is finishing.
     */
    fun getUserInfo(function: (MsgUserInfo) -> Unit) {
        val scheduler = AndroidScheduler.mainHandler
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (activity.isFinishing) {
                return
            }
            val user = auth.currentUser
            if (user == null) {
                val info = MsgUserInfo()
                info.resultCode = 1
                function(info)
            } else {
                val info = MsgUserInfo()
                info.uid = user.uid
                info.username = user.displayName
                // Each provider is checked in turn, and a later match overwrites an earlier one.
                // For example, [facebook.com, google.com] leaves platform 1. With no match,
                // platform keeps its default 0, the same value as facebook.
                user.providerData.map { it.providerId }.forEach {
                    when {
                        it.contains("facebook") -> {
                            info.platform = 0
                        }
                        it.contains("google") -> {
                            info.platform = 1
                        }
                    }
                }
                info.resultCode = 0
                // function runs only inside this callback, so a finishing activity inside
                // fetchUserToken means function is never called.
                fetchUserToken(user) {
                    info.token = it
                    if (it == null) {
                        info.resultCode = 2
                    }
                    function(info)
                }
            }
        } else {
            // The same steps as the main-thread branch run here after posting; the finishing check
            // sits inside the post because the activity may finish before it runs.
            scheduler.post {
                if (activity.isFinishing) {
                    return@post
                }
                val user = auth.currentUser
                if (user == null) {
                    val info = MsgUserInfo()
                    info.resultCode = 1
                    function(info)
                } else {
                    val info = MsgUserInfo()
                    info.uid = user.uid
                    info.username = user.displayName
                    user.providerData.map { it.providerId }.forEach {
                        when {
                            it.contains("facebook") -> {
                                info.platform = 0
                            }
                            it.contains("google") -> {
                                info.platform = 1
                            }
                        }
                    }
                    info.resultCode = 0
                    fetchUserToken(user) {
                        info.token = it
                        if (it == null) {
                            info.resultCode = 2
                        }
                        function(info)
                    }
                }
            }
        }
    }

    /**
     * Forces a refreshed ID token with getIdToken(true) and delivers it, or null, through
     * UserTokenListener. Off the main thread, it posts MainThreadRunnable to the main handler
     * instead.
     */
    fun fetchUserToken(user: FirebaseUser, callback: (String?) -> Unit) {
        IxtafenLog.i("【debug】getUserToken")
        val scheduler = AndroidScheduler.mainHandler
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // While the activity is finishing, the request is skipped and callback is never
            // invoked.
            if (activity.isFinishing) {
                return
            }
            user.getIdToken(true).addOnCompleteListener(UserTokenListener(callback))
        } else {
            scheduler.post(MainThreadRunnable(this, user, callback))
        }
    }

    fun handleSignInResult(result: ActivityResult) {
        // Reads the Google account task from the returned intent. An incomplete or unsuccessful
        // task reports onFailure right away.
        val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        try {
            if (!task.isComplete || !task.isSuccessful) {
                loginCallback?.onFailure()
                return
            }
            // Google Signed in successfully
            val account = task.getResult(ApiException::class.java)
            val idToken = account.idToken
            if (idToken != null) {
                signInWithGoogle(idToken, activity, auth, GoogleSignInCallback(this))
            }
        } catch (e: ApiException) {
            // getResult throws ApiException when the account lookup failed; the error is logged
            // and reported as onFailure.
            IxtafenLog.e("Google sign in failed")
            loginCallback?.onFailure()
        }
    }

    companion object {
        /**
         * Exchanges a Google ID token for a Firebase credential and signs in. SignInListener wraps
         * callback, and being registered with activity, it is removed once that activity stops.
         */
        fun signInWithGoogle(idToken: String?, activity: Activity, auth: FirebaseAuth, callback: ((Boolean) -> Unit)?) {
            val credential = GoogleAuthProvider.getCredential(idToken, null)
            // Failures also print a stack trace, in addition to reaching SignInListener through
            // completion.
            auth.signInWithCredential(credential).addOnCompleteListener(activity, SignInListener(callback))
                .addOnFailureListener { it.printStackTrace() }
        }
    }
}
