package com.alletia.shared.core.domain.repository.locale

interface LocaleRepository {
    suspend fun saveLanguage(language: String): Result<Unit>

    /**
     * Success with an empty string means no language has been saved yet.
     */
    suspend fun getLanguage(): Result<String>

    fun getSystemLanguage(): String
}
