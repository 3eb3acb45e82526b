package com.alletia.shared.core.data.repository.network

import com.alletia.shared.core.domain.repository.network.ProxyInboundPortProvider

/**
 * The port is fixed at construction and never changes for this instance.
 */
class FixedProxyInboundPortProvider(override val port: Int) : ProxyInboundPortProvider {
    /**
     * Nothing is stored, so this always succeeds and leaves the port unchanged.
     */
    override suspend fun clearPort(): Result<Unit> {
        // Keep fixed for process lifetime; no persistence.
        return Result.success(Unit)
    }
}
