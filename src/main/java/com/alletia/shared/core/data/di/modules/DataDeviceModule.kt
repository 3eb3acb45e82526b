/*
 * Registers device-related data sources and repositories as Koin singletons and binds the
 * implementations to their domain interfaces.
 */
package com.alletia.shared.core.data.di.modules

import com.alletia.shared.core.data.dataSource.device.LocalDeviceDataSource
import com.alletia.shared.core.data.repository.device.DeviceInfoHolderImpl
import com.alletia.shared.core.data.repository.device.DeviceInfoRepositoryImpl
import com.alletia.shared.core.domain.repository.device.DeviceInfoHolder
import com.alletia.shared.core.domain.repository.device.DeviceInfoRepository
import org.koin.dsl.bind
import org.koin.dsl.module

val dataDeviceModule = module {
    // single creates one shared instance on first request, and get() fills the argument by type
    // from the graph.
    single { LocalDeviceDataSource(get()) }

    // Each get() is resolved by the type of its constructor parameter, so the arguments must
    // follow the constructor's order.
    single<DeviceInfoRepository> {
        DeviceInfoRepositoryImpl(
            get(),
            get(),
            get(),
            get()
        )
    } bind DeviceInfoRepository::class

    single<DeviceInfoHolder> { DeviceInfoHolderImpl(get()) } bind DeviceInfoHolder::class
}
