/*
 * Gathers the debug feature's domain and presentation Koin modules into one list, so they can be
 * loaded together.
 */
package com.alletia.shared.feature.debug.di

import com.alletia.shared.feature.debug.domain.di.featureDebugDomainModule
import com.alletia.shared.feature.debug.presentation.di.featureDebugPresentationModule

val featureDebugModules = listOf(featureDebugDomainModule, featureDebugPresentationModule)
