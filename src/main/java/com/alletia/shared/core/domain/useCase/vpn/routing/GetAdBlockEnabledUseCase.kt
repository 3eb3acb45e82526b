/*
 * Passes the routing repository's ad-block flag through as a Flow of Booleans.
 */
package com.alletia.shared.core.domain.useCase.vpn.routing

import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository
import kotlinx.coroutines.flow.Flow

/**
 * Use Case для получения состояния блокировки рекламы
 */
class GetAdBlockEnabledUseCase(
    private val repository: RoutingRepository
) {
    /**
     * Returns the repository Flow unchanged, adding no caching, mapping or default value.
     */
    operator fun invoke(): Flow<Boolean> {
        return repository.getAdBlockEnabled()
    }
}
