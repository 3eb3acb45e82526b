/*
 * Lists the home feature's Koin modules, holding only its presentation module, for the combined
 * feature list.
 */
package com.alletia.shared.feature.home.di

import com.alletia.shared.feature.home.presentation.di.featureHomePresentationModule
import org.koin.core.module.Module

val featureHomeModule: List<Module> = buildList {
    add(featureHomePresentationModule)
}
