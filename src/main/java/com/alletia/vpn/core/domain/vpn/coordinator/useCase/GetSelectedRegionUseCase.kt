/*
 * Exposes the SelectedRegionProvider flow of the selected DNSRegion as an invokable use case;
 * emissions may be null and pass through unchanged.
 */
package com.alletia.vpn.core.domain.vpn.coordinator.useCase

import com.alletia.vpn.core.domain.common.model.DNSRegion
import com.alletia.vpn.core.domain.vpn.coordinator.repository.SelectedRegionProvider
import kotlinx.coroutines.flow.Flow

class GetSelectedRegionUseCase(
    private val selectedRegionProvider: SelectedRegionProvider
) {
    operator fun invoke(): Flow<DNSRegion?> = selectedRegionProvider.getSelectedRegionFlow()
}
