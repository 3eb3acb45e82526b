/*
 * Registers both auth use cases as Koin singletons, each built from one dependency resolved with
 * get().
 */
package com.alletia.shared.feature.auth.domain.di

import com.alletia.vpn.feature.auth.domain.usecase.ConfirmAuthUseCase
import com.alletia.vpn.feature.auth.domain.usecase.SendEmailUseCase

import org.koin.dsl.module

val featureAuthDomainModule = module {
    single { ConfirmAuthUseCase(get()) }
    single { SendEmailUseCase(get()) }
}
