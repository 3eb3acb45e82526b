package com.alletia.vpn.core.domain.vpn.coordinator.useCase

import com.alletia.shared.core.data.dataSource.vpn.vless.VlessConfigLocalDataSource
import kotlinx.coroutines.flow.Flow

/**
 * Use case for observing ping updates for a specific server/config.
 *
 * This only observes the local data source; it does not trigger pinging.
 */
class ObserveConfigPingUseCase(
    private val dataSource: VlessConfigLocalDataSource
) {
    /**
     * Observes ping updates for a specific config ID.
     *
     * @param configId Config ID to observe
     * @return Flow<Long?> Latest ping value
     */
    operator fun invoke(configId: Long): Flow<Long?> {
        // Emits only what is already stored for this ID; pings are measured elsewhere.
        return dataSource.observePing(configId)
    }
}
