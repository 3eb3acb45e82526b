package com.alletia.shared.core.di.qualifiers

import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named

/**
 * Named qualifiers for the VPN manager instances that coexist in the graph side by side.
 */
object VpnManagerQualifiers {

    /** The main VPN manager. */
    val main: StringQualifier = named("MainVpnManager")

    /** The VPN manager used for vless subscriptions. */
    val vlessSubscription: StringQualifier = named("VlessSubscriptionVpnManager")
}
