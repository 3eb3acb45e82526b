package com.alletia.vpn.core.data.vpn.coordinator.repository

import com.alletia.shared.core.domain.repository.vpn.api.ClientApiRepository
import com.alletia.vpn.core.domain.common.model.DNSRegion

/**
 * Disconnect from a specific region.
 *
 * @param masterDomain Master server domain.
 * @param region DNS region to disconnect from.
 * @return Result of the disconnection operation.
 */
@Suppress("unused")
suspend fun ClientApiRepository.disconnectFromRegion(
    masterDomain: String,
    region: DNSRegion,
): Result<Unit> = disconnectFromRegion(masterDomain, region.nodeKey)
