package com.alletia.shared.core.permissions.api

import com.alletia.shared.core.permissions.api.model.Permission
import com.alletia.shared.core.permissions.api.model.PermissionResult

/**
 * [PermissionsController] — фасад для работы с любыми разрешениями.
 */
interface PermissionsController {

    /**
     * Возвращает true, если разрешение [permission] предоставлено.
     */
    fun isGranted(permission: Permission): Boolean

    /**
     * Запрашивает разрешение у пользователя.
     */
    suspend fun requestPermission(permission: Permission): PermissionResult
}
