/*
 * Gathers the data-layer Koin modules, including the platform VPN and notification modules, into
 * one list so they can be registered together.
 */
package com.alletia.shared.core.data.di

import com.alletia.shared.core.data.di.modules.dataBillingApiModule
import com.alletia.shared.core.data.di.modules.dataDeviceModule
import com.alletia.shared.core.data.di.modules.dataLocaleModule
import com.alletia.shared.core.data.di.modules.dataNetworkModule
import com.alletia.shared.core.data.di.modules.dataServerConfigModule
import com.alletia.shared.core.data.di.modules.dataSessionModule
import com.alletia.shared.core.data.di.modules.dataVpnModule
import com.alletia.shared.core.data.di.modules.notificationModule
import com.alletia.shared.core.data.di.modules.platformDataVpnModule
import org.koin.core.module.Module

/**
 * Koin resolves get() lazily, so a module may depend on one listed after it; order matters only
 * when two modules define the same type.
 */
val coreDataModules: List<Module> = listOf(
    dataServerConfigModule,
    dataBillingApiModule,
    dataDeviceModule,
    dataNetworkModule,
    dataSessionModule,
    dataVpnModule,
    platformDataVpnModule,
    dataLocaleModule,
    notificationModule,
)
