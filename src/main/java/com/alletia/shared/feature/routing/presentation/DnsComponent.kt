/*
 * Mirrors the selected DNS and the DoH DNS as state flows collected eagerly from the use cases.
 * Each setter passes its change to the DoH use case in a coroutine launched on the component's own
 * scope and returns before the write finishes.
 */
package com.alletia.shared.feature.routing.presentation

import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.vpn.core.domain.vpn.routing.useCase.DohDnsUseCase
import com.alletia.vpn.core.domain.vpn.routing.useCase.GetSelectedDnsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class DnsComponent(
    private val getSelectedDnsUseCase: GetSelectedDnsUseCase,
    private val dohUseCase: DohDnsUseCase
) {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so both flows keep
     * collecting.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + ioDispatcher)

    /**
     * Collection starts at construction, and readers see an empty string until the first value
     * arrives.
     */
    val selectedDns : StateFlow<String> = getSelectedDnsUseCase()
        .stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = ""
        )

    val dohDns : StateFlow<String> = dohUseCase
        .getDnsDoh()
        .stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = ""
        )



    fun setSelectedDns(dns : String){
        scope.launch {
            // The selected DNS is saved through the DoH use case, not through
            // getSelectedDnsUseCase.
            dohUseCase.saveDns(dns)
        }
    }

    fun setDohDns(dns : String){
        scope.launch {
            dohUseCase.addDoh(dns)
        }
    }

    fun removeDohDns(){
        scope.launch {
            dohUseCase.removeDoh()
        }
    }
}
