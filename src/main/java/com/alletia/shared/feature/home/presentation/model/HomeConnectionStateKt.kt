@file:JvmName("HomeConnectionStateKt")

package com.alletia.shared.feature.home.presentation.model

/** Maps the connection state to the smaller visual mode. */
val HomeConnectionState.mode: HomeConnectionMode
    get() = when {
        // Type check is needed because Connecting is a data class; Disconnecting and Failed fall
        // through to Idle.
        this is HomeConnectionState.Connecting -> HomeConnectionMode.Connecting
        this == HomeConnectionState.Connected -> HomeConnectionMode.Connected
        else -> HomeConnectionMode.Idle
    }
