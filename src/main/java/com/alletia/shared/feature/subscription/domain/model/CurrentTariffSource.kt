/*
 * Marks the source of a CurrentTariff as one of exactly two values, STORE or BACKEND.
 */
package com.alletia.shared.feature.subscription.domain.model

enum class CurrentTariffSource {
    STORE,
    BACKEND
}
