// Stand-in for the analytics service (outside code): it records nothing.
package com.alletia.analytics

object Analytics {
    fun track(event: TrackEvent) {}
}

sealed class TrackEvent {
    data class TrialStarted(val currency: String) : TrackEvent()
    data class SubscriptionPurchased(val value: Double, val currency: String, val productId: String) : TrackEvent()
    data class PaymentCompleted(val value: Double, val currency: String, val orderId: String) : TrackEvent()
}
