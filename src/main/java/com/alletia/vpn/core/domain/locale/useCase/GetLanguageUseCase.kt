package com.alletia.vpn.core.domain.locale.useCase

import com.alletia.shared.core.domain.repository.locale.LocaleRepository
import com.alletia.vpn.core.common.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * UseCase для получения сохраненного языка локализации
 * @param repository репозиторий для получения языка
 * @return Flow с результатом:
 *  - Resource.Loading - загрузка
 *  - Resource.Success(language) - успешное получение языка
 *  - Resource.Error(message) - ошибка при получении
 */
class GetLanguageUseCase(
    private val repository: LocaleRepository
) {
    /**
     * Cold flow: each collection calls the repository again and emits Loading first, then exactly
     * one Success or Error.
     */
    operator fun invoke(): Flow<Resource<String>> = flow {
        emit(Resource.Loading)
        
        val result = repository.getLanguage()
        // A failed Result becomes Error; a null exception message falls back to "Unknown error".
        result.fold(
            onSuccess = { language ->
                emit(Resource.Success(language))
            },
            onFailure = { exception ->
                emit(Resource.Error(message = exception.message ?: "Unknown error"))
            }
        )
    }.catch { e ->
        emit(Resource.Error(message = e.message ?: "Unknown error"))
    }
}
