package com.alletia.vpn.core.domain.locale.useCase

import com.alletia.shared.core.domain.repository.locale.LocaleRepository
import com.alletia.vpn.core.common.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * UseCase для сохранения языка локализации
 * @param repository репозиторий для сохранения языка
 * @return Flow с результатом:
 *  - Resource.Loading - загрузка
 *  - Resource.Success(true) - успешное сохранение
 *  - Resource.Error(message) - ошибка при сохранении
 */
class SaveLanguageUseCase(
    private val repository: LocaleRepository
) {
    /**
     * Each collection saves again and emits Loading first, then one Success or Error; the saved
     * value is not echoed back.
     */
    operator fun invoke(language: String): Flow<Resource<Boolean>> = flow {
        emit(Resource.Loading)
        
        val result = repository.saveLanguage(language)
        // A failed Result becomes Error, with "Unknown error" when its message is null.
        result.fold(
            onSuccess = {
                emit(Resource.Success(true))
            },
            onFailure = { exception ->
                emit(Resource.Error(message = exception.message ?: "Unknown error"))
            }
        )
    }.catch { e ->
        emit(Resource.Error(message = e.message ?: "Unknown error"))
    }
}
