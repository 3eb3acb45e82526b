package com.alletia.shared.core.permissions.api

import com.alletia.shared.core.permissions.api.model.PermissionResult

/**
 * [PermissionController] отвечает за работу с системным разрешением.
 */
interface PermissionController {

    /**
     * Возвращает true, если разрешение предоставлено.
     */
    val isGranted: Boolean

    /**
     * Запрашивает системное разрешение.
     */
    suspend fun requestPermission(): PermissionResult
}
