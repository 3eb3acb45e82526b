/*
 * Turns the stored ad-block flag into a list of geosites to exclude, and lets callers flip that
 * flag. The list is a StateFlow collected eagerly in the class's own IO-dispatcher scope, so its
 * value is kept current without subscribers. The toggle reads that value and writes the opposite
 * back through the set use case, whose change then flows back into the list.
 */
package com.alletia.shared.feature.routing.presentation

import com.alletia.shared.core.common.dispatchers.getIoDispatcher
import com.alletia.shared.core.domain.useCase.vpn.routing.GetAdBlockEnabledUseCase
import com.alletia.shared.core.domain.useCase.vpn.routing.SetAdBlockEnabledUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class GeositeBlockComponent(
    private val getAdBlockEnabledUseCase: GetAdBlockEnabledUseCase,
    private val setAdBlockEnabledUseCase: SetAdBlockEnabledUseCase
) {
    private val scope = CoroutineScope(
        context = SupervisorJob() + getIoDispatcher()
    )

    private companion object {
        const val AD_BLOCK_GEOSITE = "category-ads-all"
    }

    /**
     * The flag true gives ["category-ads-all"], false gives an empty list; before the first
     * emission the value is also empty.
     */
    val excludedGeosites: StateFlow<List<String>> = getAdBlockEnabledUseCase.invoke()
        .map { isEnabled -> if (isEnabled) listOf(AD_BLOCK_GEOSITE) else emptyList() }
        .stateIn(scope, SharingStarted.Eagerly, emptyList())

    fun toggleAdRule(adGeosite: String) {
        scope.launch {
            // Only "category-ads-all" can be found in the list, so any other argument reads as off
            // and the call enables ad blocking.
            val isCurrentlyEnabled = excludedGeosites.value.contains(adGeosite)
            setAdBlockEnabledUseCase(!isCurrentlyEnabled)
        }
    }
}
