package com.velsania.chui_tvpro.utils

/**
 * Represents what the UI should do for the user trying to watch a piece of
 * content right now.
 *
 * - [Subscribed] — no restrictions; play normally.
 * - [Free] — content requires no payment.
 * - [TrialRequired] — give free preview of [trialSeconds], then paywall.
 * - [PayPerView] — the item must be bought individually.
 */
sealed class PaywallState {
    object Subscribed : PaywallState()
    data class TrialRequired(val trialSeconds: Int = 30) : PaywallState()
    data class PayPerView(val price: Int, val itemId: String, val itemType: String) : PaywallState()
    object Free : PaywallState()
}
