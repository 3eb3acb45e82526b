/*
 * Represents a coordinator outcome: an intermediate status text, success with data, or a string
 * error code.
 */
package com.alletia.vpn.core.common

sealed class VpnCoordinatorState<out T> {
    data class Status(val status: String) : VpnCoordinatorState<Nothing>()
    data class Success<T>(val data: T) : VpnCoordinatorState<T>()
    data class Error(val code: String) : VpnCoordinatorState<Nothing>()
}
