/*
 * Registers one shared promo code use case, with its repository resolved by Koin.
 */
package com.alletia.shared.feature.account.domain.di

import com.alletia.shared.feature.account.domain.usecase.SendPromocodeUseCase

import org.koin.dsl.module

val featureAccountDomainModule = module {
    single { SendPromocodeUseCase(get()) }
}
