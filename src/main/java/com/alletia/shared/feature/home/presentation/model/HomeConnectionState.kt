/*
 * Models the connection lifecycle as sealed states, and the mode extension below folds them into
 * just three visual modes.
 */
package com.alletia.shared.feature.home.presentation.model

sealed interface HomeConnectionState {
    data object Idle : HomeConnectionState
    data class Connecting(val message: String) : HomeConnectionState
    data object Connected : HomeConnectionState
    data object Disconnecting : HomeConnectionState
    data class Failed(val message: String) : HomeConnectionState
}

/** Maps the connection state to the smaller visual mode. */
val HomeConnectionState.mode: HomeConnectionMode
    get() = when {
        this is HomeConnectionState.Connecting -> HomeConnectionMode.Connecting
        // Disconnecting and Failed fall through to Idle, so a failure message never reaches the
        // visual mode.
        this == HomeConnectionState.Connected -> HomeConnectionMode.Connected
        else -> HomeConnectionMode.Idle
    }
