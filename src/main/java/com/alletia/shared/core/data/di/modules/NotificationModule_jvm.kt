/*
 * Registers a Koin module that supplies one shared NotificationsRepositoryImpl wherever a
 * NotificationsRepository is requested, created on first lookup.
 */
package com.alletia.shared.core.data.di.modules

import com.alletia.shared.core.data.repository.notification.NotificationsRepositoryImpl
import com.alletia.shared.core.domain.repository.notification.NotificationsRepository
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

internal val notificationModule: Module = module {
    single<NotificationsRepository> {
        NotificationsRepositoryImpl()
    } bind NotificationsRepository::class
}
