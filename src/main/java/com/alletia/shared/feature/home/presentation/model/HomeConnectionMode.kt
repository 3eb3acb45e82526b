package com.alletia.shared.feature.home.presentation.model

/** Visual connection mode. */
enum class HomeConnectionMode {
    /**
     * Disconnecting and Failed states both render as Idle, so the UI cannot tell them apart.
     */
    Idle,
    Connecting,
    Connected,
}
