/*
 * Lists the three known store product ids.
 */
package com.alletia.shared.feature.subscription.domain.model

enum class StoreProductId(val id: String) {
    MONTH("month"),
    HALF_YEAR("half_year"),
    YEAR("year");

    companion object {
        /**
         * Recomputed on each access, in declaration order: month, half_year, year.
         */
        val all: List<String> get() = entries.map { it.id }
    }
}
