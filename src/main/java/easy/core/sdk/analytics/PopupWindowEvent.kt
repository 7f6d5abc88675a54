package easy.core.sdk.analytics

import android.content.Context

/**
 * A popup the user was shown, tracked by AnalyticsTracker.post as the event name with its
 * parameters.
 */
class PopupWindowEvent(val name: String, val params: Map<String, Any>, val context: Context)
