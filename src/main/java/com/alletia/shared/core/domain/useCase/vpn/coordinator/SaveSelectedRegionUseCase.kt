/*
 * Forwards a region to the selected-region provider for saving and returns its Result, leaving
 * failure handling to the caller.
 */
package com.alletia.shared.core.domain.useCase.vpn.coordinator

import com.alletia.vpn.core.domain.common.model.DNSRegion
import com.alletia.vpn.core.domain.vpn.coordinator.repository.SelectedRegionProvider

class SaveSelectedRegionUseCase(
    private val selectedRegionProvider: SelectedRegionProvider
) {
    suspend operator fun invoke(region: DNSRegion): Result<Unit> {
        return selectedRegionProvider.saveSelectedRegion(region)
    }
}
