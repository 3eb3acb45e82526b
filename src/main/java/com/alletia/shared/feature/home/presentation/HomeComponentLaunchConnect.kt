package com.alletia.shared.feature.home.presentation

import kotlinx.coroutines.flow.collect

internal class HomeComponentLaunchConnect(private val prepare: suspend () -> Unit, private val component: HomeComponent, private val reconnect: Boolean) {

    suspend operator fun invoke() {
        prepare()
        // Without VPN permission the attempt is reset to None so the UI does not stay in a pending
        // connect state.
        if (!component.ensureVpnPermission()) {
            component._attempt.value = ConnectAttempt.None
            return
        }
        // A reconnect fully collects the disconnect flow first, so the old session ends before
        // runConnect starts.
        if (reconnect) {
            component.disconnectVpnUseCase().collect()
        }
        component.runConnect()
    }
}
