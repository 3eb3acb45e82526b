package com.alletia.shared.core.domain.repository.network

/** Source of the local proxy inbound port. */
interface ProxyInboundPortProvider {
    fun getPort(): Int
    /**
     * Clears the stored port; getPort is synchronous and reads the current value.
     */
    suspend fun clearPort(): Result<Unit>
}
