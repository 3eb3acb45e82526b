/*
 * Registers one shared LogoutUseCase, whose SessionController Koin resolves through get().
 */
package com.alletia.shared.feature.settings.domain.di

import com.alletia.shared.feature.settings.domain.usecase.LogoutUseCase
import org.koin.dsl.module

val featureSettingsDomainModule = module {
    single { LogoutUseCase(get()) }
}
