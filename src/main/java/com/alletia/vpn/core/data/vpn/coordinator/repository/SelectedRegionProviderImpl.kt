/*
 * Adapts a local selected-region data source to the SelectedRegionProvider contract: the one-shot
 * read and the flow pass straight through, while saving is wrapped so that any Exception is logged
 * and handed back as a failed Result instead of being thrown to the caller.
 */
package com.alletia.vpn.core.data.vpn.coordinator.repository

import co.touchlab.kermit.Logger

import com.alletia.vpn.core.data.vpn.coordinator.dataSource.LocalSelectedRegionDataSource
import com.alletia.vpn.core.domain.common.model.DNSRegion
import com.alletia.vpn.core.domain.vpn.coordinator.repository.SelectedRegionProvider

import kotlinx.coroutines.flow.Flow

/**
 * Implementation of SelectedRegionProvider interface in scope of VPN domain.
 *
 * @param localSelectedRegionDataSource Selected region data source for getting the selected region.
 */
class SelectedRegionProviderImpl(
    private val localSelectedRegionDataSource: LocalSelectedRegionDataSource,
) : SelectedRegionProvider {
    private val logger = Logger.withTag(TAG)

    override suspend fun getSelectedRegion(): DNSRegion? =
        localSelectedRegionDataSource.getSelectedRegion()

    override fun getSelectedRegionFlow(): Flow<DNSRegion?> =
        localSelectedRegionDataSource.getSelectedRegionFlow()

    /**
     * Success is reported only after the save returns without throwing; only Exception is caught,
     * so an Error still propagates.
     */
    override suspend fun saveSelectedRegion(region: DNSRegion): Result<Unit> = try {
        localSelectedRegionDataSource.saveSelectedRegion(region)
        Result.success(Unit)
    } catch (error: Exception) {
        // The same error object is logged here and carried in the failed Result.
        logger.e(error) { "saveSelectedRegionError" }
        Result.failure(error)
    }

    private companion object {
        private const val TAG = "SelectedRegionProviderImpl"
    }
}
