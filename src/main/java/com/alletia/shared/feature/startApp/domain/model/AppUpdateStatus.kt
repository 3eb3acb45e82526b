/*
 * Result of a version check: the urgency, plus the version and link to offer when an update
 * applies.
 */
package com.alletia.shared.feature.startApp.domain.model

data class AppUpdateStatus(
    val requirement: AppUpdateRequirement,
    val latestVersion: String = "",
    val updateUrl: String = "",
) {
    val isRequired: Boolean
        get() = requirement == AppUpdateRequirement.REQUIRED

    val isRecommended: Boolean
        get() = requirement == AppUpdateRequirement.RECOMMENDED
}
