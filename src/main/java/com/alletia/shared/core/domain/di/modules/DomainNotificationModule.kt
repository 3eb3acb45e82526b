/*
 * Registers ShowNotificationUseCase as a Koin single, with its constructor argument resolved
 * through get().
 */
package com.alletia.shared.core.domain.di.modules

import com.alletia.shared.core.domain.useCase.notification.ShowNotificationUseCase
import org.koin.dsl.module

val domainNotificationModule = module {
    // Use Cases
    single { ShowNotificationUseCase(get()) }
}
