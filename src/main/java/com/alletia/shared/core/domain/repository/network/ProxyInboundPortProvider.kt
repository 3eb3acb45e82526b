package com.alletia.shared.core.domain.repository.network

/** Source of the local proxy inbound port. */
interface ProxyInboundPortProvider {
    val port: Int
    /**
     * Clears the stored port; port is synchronous and reads the current value.
     */
    suspend fun clearPort(): Result<Unit>
}
