package com.alletia.shared.core.permissions.impl

import com.alletia.shared.core.permissions.api.PermissionController
import com.alletia.shared.core.permissions.api.model.PermissionResult

/**
 * Desktop has no system VPN consent dialog, so the VPN permission is always granted.
 */
class VpnPermissionControllerImpl : PermissionController {

    override val isGranted: Boolean = true

    /**
     * Returns at once without any prompt, matching isGranted.
     */
    override suspend fun requestPermission(): PermissionResult = PermissionResult.Granted
}
