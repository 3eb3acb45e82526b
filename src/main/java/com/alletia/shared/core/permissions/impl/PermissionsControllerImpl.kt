/*
 * Routes each permission call by kind: VPN requests and checks go to the injected controller,
 * while notifications are answered locally.
 */
package com.alletia.shared.core.permissions.impl

import com.alletia.shared.core.permissions.api.PermissionController
import com.alletia.shared.core.permissions.api.PermissionsController
import com.alletia.shared.core.permissions.api.model.Permission
import com.alletia.shared.core.permissions.api.model.PermissionResult

class PermissionsControllerImpl(
    private val vpnPermissionController: PermissionController
) : PermissionsController {

    override suspend fun requestPermission(permission: Permission): PermissionResult = when (permission) {
        Permission.VPN -> vpnPermissionController.requestPermission()
        // Notifications need no prompt on this path, so the request returns Granted immediately
        // and isGranted reports true.
        Permission.NOTIFICATIONS -> PermissionResult.Granted
    }

    override fun isGranted(permission: Permission): Boolean = when (permission) {
        Permission.VPN -> vpnPermissionController.isGranted
        Permission.NOTIFICATIONS -> true
    }
}
