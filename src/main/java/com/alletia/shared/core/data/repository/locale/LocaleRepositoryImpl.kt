/*
 * Gives the device language from getSystemLocale and reads or stores the chosen language through
 * LocalLocaleDataSource, turning any exception from the data source into a failed Result rather
 * than letting it propagate.
 */
package com.alletia.shared.core.data.repository.locale

import com.alletia.shared.core.data.dataSource.locale.LocalLocaleDataSource
import com.alletia.shared.core.domain.repository.locale.LocaleRepository
import com.alletia.shared.core.util.locale.getSystemLocale

class LocaleRepositoryImpl(
    private val dataSource: LocalLocaleDataSource
) : LocaleRepository {

    override fun getSystemLanguage(): String {
        return getSystemLocale()
    }

    override suspend fun getLanguage(): Result<String> {
        return try {
            Result.success(dataSource.getLanguage())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun saveLanguage(language: String): Result<Unit> {
        return try {
            dataSource.saveLanguage(language)
            // Success is reported only after saveLanguage returns without throwing.
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
