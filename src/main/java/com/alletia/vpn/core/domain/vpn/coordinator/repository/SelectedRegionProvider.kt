/*
 * Declares how the selected DNSRegion is read, either as a flow or once by suspension, and saved
 * with a Result outcome.
 */
package com.alletia.vpn.core.domain.vpn.coordinator.repository

import com.alletia.vpn.core.domain.common.model.DNSRegion
import kotlinx.coroutines.flow.Flow

/**
 * Interface for getting and saving selected region.
 */
interface SelectedRegionProvider {
    fun getSelectedRegionFlow(): Flow<DNSRegion?>
    suspend fun getSelectedRegion(): DNSRegion?
    suspend fun saveSelectedRegion(region: DNSRegion): Result<Unit>
}
