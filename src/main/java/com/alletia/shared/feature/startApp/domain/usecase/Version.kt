/*
 * Dotted numeric version that compares part by part, treating the shorter one's missing parts as
 * zeros.
 */
package com.alletia.shared.feature.startApp.domain.usecase

internal class Version private constructor(private val parts: List<Int>) : Comparable<Version> {
    override fun compareTo(other: Version): Int {
        for (index in 0 until maxOf(parts.size, other.parts.size)) {
            val comparison = (parts.getOrElse(index) { 0 }).compareTo(other.parts.getOrElse(index) { 0 })
            if (comparison != 0) return comparison
        }
        return 0
    }

    companion object {
        fun parse(value: String): Version? {
            // Any non-numeric or empty part, as in 1.x or 1..2, makes the whole parse return null.
            val parts = value.split(".").map { it.toIntOrNull() ?: return null }
            // Negative parts, such as in 1.-2, are rejected.
            if (parts.isEmpty() || parts.any { it < 0 }) return null
            return Version(parts)
        }
    }
}
