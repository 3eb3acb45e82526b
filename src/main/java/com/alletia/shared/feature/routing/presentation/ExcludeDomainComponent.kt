/*
 * Presents the geo zones that can be excluded from routing, along with the zones currently
 * excluded. The excluded list is collected eagerly into a state flow. To add or remove a zone, the
 * component reads the current value, builds a new list and passes the whole list to the set use
 * case. The zone list loads only when getGeoZones is called.
 */
package com.alletia.shared.feature.routing.presentation

import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.feature.routing.domain.model.XrayGeoZone
import com.alletia.shared.feature.routing.domain.usecase.GetExcludedXrayGeoZonesUseCase
import com.alletia.shared.feature.routing.domain.usecase.GetXrayGeoZonesUseCase
import com.alletia.shared.feature.routing.domain.usecase.SetExcludedDomainsUseCase
import com.alletia.vpn.core.common.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

class ExcludeDomainComponent(
    private val getXrayGeoZonesUseCase: GetXrayGeoZonesUseCase,
    private val getExcludedXrayGeoZonesUseCase: GetExcludedXrayGeoZonesUseCase,
    private val setExcludedDomainsUseCase: SetExcludedDomainsUseCase
) {

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + ioDispatcher)
    val excludedGeoZones: StateFlow<List<String>> =
        getExcludedXrayGeoZonesUseCase()
            .stateIn(
                scope = scope,
                started = SharingStarted.Eagerly,
                initialValue = emptyList()
            )

    /**
     * Starts as Loading and stays there until getGeoZones is called and its flow emits.
     */
    private val _geoZones = MutableStateFlow<HandlePresentationState<List<XrayGeoZone>>>(HandlePresentationState.Loading)
    val geoZones: StateFlow<HandlePresentationState<List<XrayGeoZone>>> = _geoZones.asStateFlow()

    /**
     * Each call starts a new collection in the scope, and the Error state's retry calls back into
     * this method.
     */
    fun getGeoZones() {
        getXrayGeoZonesUseCase()
            .onEach { result ->
                _geoZones.value = when (result) {
                    is Resource.Success -> HandlePresentationState.Success(result.data)
                    is Resource.Loading -> HandlePresentationState.Loading
                    // Retrying reloads the zones
                    is Resource.Error -> HandlePresentationState.Error(
                        message = result.message
                    ) { getGeoZones() }
                }
            }.launchIn(scope)
    }

    fun removeGeoZone(zone: String) {
        scope.launch {
            // Removing a zone that is not excluded writes nothing.
            if (!excludedGeoZones.value.contains(zone)) return@launch
            // The list is copied before editing, so [a, b] minus b saves [a].
            val selectedZones = excludedGeoZones.value.toMutableList()
            selectedZones.remove(zone)
            setExcludedDomainsUseCase(selectedZones)
        }
    }

    fun addGeoZone(zone: String) {
        scope.launch {
            // Duplicates are skipped, so adding a to [a] writes nothing.
            if (excludedGeoZones.value.contains(zone)) return@launch
            val selectedZones = excludedGeoZones.value.toMutableList()
            selectedZones.add(zone)
            // The whole list replaces the stored one, and excludedGeoZones changes only when the
            // get use case emits it back.
            setExcludedDomainsUseCase(selectedZones)
        }
    }
}
