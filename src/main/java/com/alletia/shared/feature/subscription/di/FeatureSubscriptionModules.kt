/*
 * Gathers the subscription feature's Koin modules into one list, covering data, domain and
 * presentation, plus the platform module that supplies the store repository.
 */
package com.alletia.shared.feature.subscription.di

import com.alletia.shared.feature.subscription.data.di.featureSubscriptionDataModule
import com.alletia.shared.feature.subscription.domain.di.featureSubscriptionDomainModule
import com.alletia.shared.feature.subscription.presentation.di.featureSubscriptionPresentationModule
import org.koin.core.module.Module

/**
 * Callers load this whole list so that all four modules are available together.
 */
val featureSubscriptionModules: List<Module> = listOf(
    featureSubscriptionDataModule,
    featureSubscriptionDomainModule,
    featureSubscriptionPresentationModule,
    platformSubscriptionStoreModule,
)
