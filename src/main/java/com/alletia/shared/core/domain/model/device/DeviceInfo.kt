/*
 * Holds a device's id, brand and model as three immutable strings, compared by value.
 */
package com.alletia.shared.core.domain.model.device

data class DeviceInfo(
    val id: String,
    val brand: String,
    val model: String
)
