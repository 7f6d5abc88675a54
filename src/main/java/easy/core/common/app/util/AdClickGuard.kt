package easy.core.common.app.util

/**
 * When the last rewarded video was asked for, shared by every caller that guards against
 * repeated clicks.
 */
object AdClickGuard {
    @Volatile
    var lastClickTime = 0L
}
