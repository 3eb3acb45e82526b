/*
 * Groups the settings feature's domain and presentation Koin modules into one list to load
 * together.
 */
package com.alletia.shared.feature.settings.di

import com.alletia.shared.feature.settings.domain.di.featureSettingsDomainModule
import com.alletia.shared.feature.settings.presentation.di.featureSettingsPresentationModule

val featureSettingsModules = listOf(
    featureSettingsDomainModule,
    featureSettingsPresentationModule,
)
