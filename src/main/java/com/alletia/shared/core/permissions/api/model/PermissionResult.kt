/*
 * Outcome of a permission request: either granted or denied, carrying no further data.
 */
package com.alletia.shared.core.permissions.api.model

sealed class PermissionResult {
    data object Granted : PermissionResult()

    data object Denied : PermissionResult()
}
