/*
 * Callable action loading statuses for the region keys fixed at construction.
 */
package com.alletia.shared.feature.home.presentation

internal class LoadRegionsStatusAction(private val component: HomeComponent, private val regionKeys: List<String>) {

    suspend operator fun invoke() {
        component.loadRegionsStatus(regionKeys)
    }
}
