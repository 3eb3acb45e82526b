/*
 * Resolves a string by its code in a suspending call, returning a plain String rather than a
 * Result.
 */
package com.alletia.shared.core.domain.repository.localization

interface StringProvider {
    suspend fun getString(code: String): String
}
