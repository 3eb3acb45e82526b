/*
 * Gathers the data, domain and presentation Koin modules of the subscription feature into one
 * list. Callers can then load the whole feature together instead of registering each layer
 * separately.
 */
package com.alletia.shared.feature.vlessSubscription.di

import com.alletia.shared.feature.vlessSubscription.data.di.featureVlessSubscriptionDataModule
import com.alletia.shared.feature.vlessSubscription.domain.di.featureVlessSubscriptionDomainModule
import com.alletia.shared.feature.vlessSubscription.presentation.di.featureVlessSubscriptionPresentationModule
import org.koin.core.module.Module

val featureVlessSubscriptionModules: List<Module> = listOf(
    featureVlessSubscriptionDataModule,
    featureVlessSubscriptionDomainModule,
    featureVlessSubscriptionPresentationModule,
)
