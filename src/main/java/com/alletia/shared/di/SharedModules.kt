/*
 * Concatenates core modules followed by feature modules into one read-only list of Koin modules.
 */
package com.alletia.shared.di

import com.alletia.shared.core.di.coreModules
import com.alletia.shared.feature.di.featuresModules
import org.koin.core.module.Module

val sharedModules: List<Module> =
    buildList {
        addAll(coreModules)
        addAll(featuresModules)
    }
