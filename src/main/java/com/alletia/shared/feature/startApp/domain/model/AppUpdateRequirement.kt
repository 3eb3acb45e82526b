/*
 * Three levels of update urgency, from none to mandatory.
 */
package com.alletia.shared.feature.startApp.domain.model

enum class AppUpdateRequirement {
    NONE,
    RECOMMENDED,
    REQUIRED,
}
