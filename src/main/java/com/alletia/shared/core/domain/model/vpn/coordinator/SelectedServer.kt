/*
 * Models the chosen server: both kinds share a name, a flag and an optional description, and
 * differ only in how they are identified.
 */
package com.alletia.shared.core.domain.model.vpn.coordinator

sealed interface SelectedServer {
    val name: String
    val flag: String
    val description: String?

    data class Main(
        override val name: String,
        override val flag: String,
        override val description: String? = null,
        val regionKey: String
    ) : SelectedServer

    /**
     * Identified by a numeric config id, the same kind of id as
     * SubscriptionConnectionRequest.configId.
     */
    data class Subscription(
        override val name: String,
        override val flag: String,
        override val description: String? = null,
        val configId: Long
    ) : SelectedServer
}
