/*
 * Koin module that maps the device-info provider interfaces to their implementation classes and
 * adds a VPN permission controller. Every definition is a single, so Koin builds each instance on
 * first request and hands that same instance to every later request.
 */
package com.alletia.shared.core.device.di

import com.alletia.shared.core.device.api.AppVersionProvider
import com.alletia.shared.core.device.api.DeviceBrandProvider
import com.alletia.shared.core.device.api.DeviceIdProvider
import com.alletia.shared.core.device.api.DeviceModelProvider
import com.alletia.shared.core.device.api.DeviceOsProvider
import com.alletia.shared.core.device.impl.AppVersionProviderImpl
import com.alletia.shared.core.device.impl.DeviceBrandProviderImpl
import com.alletia.shared.core.device.impl.DeviceIdProviderImpl
import com.alletia.shared.core.device.impl.DeviceModelProviderImpl
import com.alletia.shared.core.device.impl.DeviceOsProviderImpl
import com.alletia.shared.core.permissions.api.PermissionController
import com.alletia.shared.core.permissions.di.qualifiers.PermissionQualifiers
import com.alletia.shared.core.permissions.impl.VpnPermissionControllerImpl
import org.koin.dsl.bind
import org.koin.dsl.module

val platformCoreDeviceModule = module {
    single<DeviceIdProvider> { DeviceIdProviderImpl() } bind DeviceIdProvider::class
    single<DeviceBrandProvider> { DeviceBrandProviderImpl() } bind DeviceBrandProvider::class
    single<DeviceModelProvider> { DeviceModelProviderImpl() } bind DeviceModelProvider::class
    single<DeviceOsProvider> { DeviceOsProviderImpl() } bind DeviceOsProvider::class
    single<AppVersionProvider> { AppVersionProviderImpl() } bind AppVersionProvider::class
    // This definition is registered only under PermissionQualifiers.VPN_CONTROLLER_QUALIFIER, so
    // callers must pass that qualifier to resolve it; an unqualified request for
    // PermissionController will not match it.
    single<PermissionController>(PermissionQualifiers.VPN_CONTROLLER_QUALIFIER) { VpnPermissionControllerImpl() }
}
