/*
 * Koin module that supplies one shared LogsUseCase and resolves its dependency through get().
 */
package com.alletia.shared.feature.debug.domain.di

import com.alletia.shared.feature.debug.domain.usecase.LogsUseCase
import org.koin.dsl.module

val featureDebugDomainModule = module {
    single { LogsUseCase(get()) }
}
