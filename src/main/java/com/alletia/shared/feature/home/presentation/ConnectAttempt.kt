/*
 * Models a connect attempt as idle, running with a progress code, tunnel started, or failed with a
 * code.
 */
package com.alletia.shared.feature.home.presentation

internal sealed interface ConnectAttempt {
    data object None : ConnectAttempt
    data class Running(val progressCode: String) : ConnectAttempt
    data object TunnelStarted : ConnectAttempt
    data class Failed(val code: String) : ConnectAttempt
}
