/*
 * Derives one main server's status from region state and per-region ping results.
 */
package com.alletia.shared.feature.home.presentation

import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.model.vpn.coordinator.RegionPingResult
import com.alletia.shared.core.domain.model.vpn.coordinator.SelectedServer
import com.alletia.shared.feature.home.presentation.model.RegionStatus
import com.alletia.shared.feature.home.presentation.model.ServerStatus
import com.alletia.shared.feature.home.presentation.model.serverStatus
import com.alletia.shared.feature.home.presentation.model.toServerStatus

internal class SelectedServerStatusCombiner(private val server: SelectedServer.Main) {

    /**
     * Only a Success state contributes its region data; any other state passes null, and a missing
     * ping entry also passes null, to the extension functions that build the result.
     */
    fun combine(state: HandlePresentationState<RegionStatus>, pings: Map<String, RegionPingResult>): ServerStatus = pings[server.regionKey].toServerStatus(
        ((state as? HandlePresentationState.Success)?.data).serverStatus(server.regionKey)
    )
}
