/*
 * Registers a Koin factory that builds a new PrepareMainComponent per lookup, resolving its four
 * constructor dependencies by type.
 */
package com.alletia.shared.feature.prepareMain.di

import com.alletia.shared.feature.prepareMain.presentation.PrepareMainComponent
import org.koin.dsl.module

val featurePrepareMainModule = module {
    factory {
        PrepareMainComponent(
            get(),
            get(),
            get(),
            get()
        )
    }
}
