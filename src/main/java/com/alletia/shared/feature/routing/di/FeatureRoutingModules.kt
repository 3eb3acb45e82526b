/*
 * Groups the routing feature's domain and presentation dependency modules into one list, with the
 * domain module first.
 */
package com.alletia.shared.feature.routing.di

import com.alletia.shared.feature.routing.domain.di.featureRoutingDomainModule
import com.alletia.shared.feature.routing.presentation.di.featureRoutingPresentationModule

internal val featureRoutingModules = listOf(
    featureRoutingDomainModule,
    featureRoutingPresentationModule,
)
