/*
 * Wraps the component's region loading as a suspending callable action.
 */
package com.alletia.shared.feature.home.presentation

internal class LoadRegionsAction(private val component: HomeComponent) {

    suspend operator fun invoke() {
        component.loadRegions()
    }
}
