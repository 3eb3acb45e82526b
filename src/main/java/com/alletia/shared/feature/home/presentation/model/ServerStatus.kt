/*
 * Lists what a server entry can show, with Latency holding a successful ping's value.
 */
package com.alletia.shared.feature.home.presentation.model

sealed interface ServerStatus {
    data object Unknown : ServerStatus
    data object Loading : ServerStatus
    data object Unavailable : ServerStatus
    data class Latency(val ms: Long) : ServerStatus
}
