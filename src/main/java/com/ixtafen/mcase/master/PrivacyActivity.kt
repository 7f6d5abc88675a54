/*
 * Shows a bundled HTML page, either the privacy policy or the terms of service, in a WebView under
 * a title, with a close view that finishes the activity. The page and title come from the
 * launching intent. A data URI path takes priority. Without one, the int extra "model" and an
 * optional "title" extra decide. ClickScaleListener shrinks the close view while it is pressed and
 * passes each touch on to the view, so its click listener still fires.
 */
package com.ixtafen.mcase.master

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class PrivacyActivity: AppCompatActivity(){

    companion object

    /**
     * These getters call findViewById on every access, so they return the views only after
     * setContentView has run in onCreate.
     */
    private val tvTitle: TextView get() = findViewById(R.id.tvTitle)
    private val webView: WebView get() = findViewById(R.id.webView)
    private val ivClose: View get() = findViewById(R.id.ivClose)

    /**
     * Setting this touch listener replaces any touch listener already set on the view.
     */
    fun View.addClickScale(scale: Float = 0.8f, duration: Long = 100L){
        setOnTouchListener(ClickScaleListener(this, scale, duration))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        val path = intent.data?.path
        // The privacy page is the default, so a path containing "private", such as "/private",
        // keeps it, while "/terms" switches to the terms page.
        var load = "file:///android_asset/policy_html/privacypolicy.html"
        if(path != null) {
            if (path.indexOf("private", 0) >= 0) {
                tvTitle.text = getString(R.string.title_privacy_policy)
            } else {
                tvTitle.text = getString(R.string.title_terms_service)
                load = "file:///android_asset/policy_html/termsofservice.html"
            }
        }else {
            var title: String
            // A missing "model" extra counts as 1, which picks the privacy page; any other value
            // picks the terms page.
            if (intent.getIntExtra("model", 1) == 1) {
                load = "file:///android_asset/policy_html/privacypolicy.html"
                title = intent.getStringExtra("title") ?: getString(R.string.title_privacy_policy)
            } else {
                load = "file:///android_asset/policy_html/termsofservice.html"
                title = intent.getStringExtra("title") ?: getString(R.string.title_terms_service)
            }
            tvTitle.text = title
        }

        webView.loadUrl(load)
        webView.setBackgroundColor(Color.TRANSPARENT)
        ivClose.setOnClickListener {
            finish()
        }
        ivClose.addClickScale()
    }

    /**
     * Animates the target between full size and the given scale, using an overshoot when it
     * springs back on release or cancel.
     */
    class ClickScaleListener(private val target: View, private val scale: Float, private val duration: Long): View.OnTouchListener{
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            when(event.action){
                MotionEvent.ACTION_DOWN ->{
                    target.animate()
                        .scaleX(scale).scaleY(scale)
                        .setDuration(duration)
                        .start()
                }
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP ->{
                    target.animate()
                        .scaleX(1f).scaleY(1f)
                        .setInterpolator(OvershootInterpolator())
                        .setDuration(duration)
                        .start()
                }
            }
           // A cancelled gesture only restores the scale. The view's own handling of ACTION_UP clicks.
           return target.onTouchEvent(event)
        }
    }
}
