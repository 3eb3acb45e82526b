/*
 * Plain pairing of an app's display title with its package name.
 */
package com.alletia.shared.core.data.model.gateway

data class AppInfo(
    val title: String,
    val packageName: String,
)
