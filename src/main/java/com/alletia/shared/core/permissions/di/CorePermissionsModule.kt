package com.alletia.shared.core.permissions.di

import com.alletia.shared.core.permissions.api.PermissionController
import com.alletia.shared.core.permissions.api.PermissionsController
import com.alletia.shared.core.permissions.di.qualifiers.PermissionQualifiers
import com.alletia.shared.core.permissions.impl.PermissionsControllerImpl
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * [corePermissionsModule] — Koin модуль для feature `core-permissions`.
 *
 * Модуль публикует фасад для работы с разрешениями в Koin, используя контроллер VPN.
 */
val corePermissionsModule = module {
    // The facade receives only the VPN-qualified PermissionController; that controller must be
    // registered in another module under VPN_CONTROLLER_QUALIFIER.
    single<PermissionsController> {
        PermissionsControllerImpl(
            get<PermissionController>(qualifier = PermissionQualifiers.VPN_CONTROLLER_QUALIFIER),
        )
    } bind PermissionsController::class
}
