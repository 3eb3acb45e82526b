package com.alletia.shared.core.domain.useCase.vpn.routing

import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository

/**
 * Use Case для установки состояния блокировки рекламы
 */
class SetAdBlockEnabledUseCase(
    private val repository: RoutingRepository
) {
    /**
     * Delegates directly; whatever the repository returns or throws on write reaches the caller
     * unchanged.
     */
    suspend operator fun invoke(enabled: Boolean) = repository.setAdBlockEnabled(enabled)
}
