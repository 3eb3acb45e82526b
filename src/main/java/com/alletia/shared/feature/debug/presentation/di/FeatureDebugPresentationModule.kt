/*
 * Registers the logs screen component in Koin, built from the logs and notification use cases that
 * the container must already provide.
 */
package com.alletia.shared.feature.debug.presentation.di

import com.alletia.shared.core.domain.useCase.notification.ShowNotificationUseCase
import com.alletia.shared.feature.debug.domain.usecase.LogsUseCase
import com.alletia.shared.feature.debug.presentation.LogsComponent
import org.koin.core.module.Module
import org.koin.dsl.module

val featureDebugPresentationModule: Module = module {
    // single keeps one shared instance.
    single {
        LogsComponent(
            logsUseCase = get<LogsUseCase>(),
            showNotificationUseCase = get<ShowNotificationUseCase>(),
        )
    }
}
