/*
 * Declares Koin bindings for the settings presentation components, with each constructor argument
 * resolved by type from the Koin graph.
 */
package com.alletia.shared.feature.settings.presentation.di

import com.alletia.shared.feature.settings.presentation.LanguageComponent
import com.alletia.shared.feature.settings.presentation.SettingsComponent
import org.koin.dsl.module

val featureSettingsPresentationModule = module {
  // One LanguageComponent is created and shared by every injection.
  single {
    LanguageComponent(
      get(),
      get(),
      get()
    )
  }

  // A new SettingsComponent is built on each request.
  factory {
    SettingsComponent(
      get()
    )
  }
}
