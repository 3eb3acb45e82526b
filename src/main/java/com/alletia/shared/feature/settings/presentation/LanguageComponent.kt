package com.alletia.shared.feature.settings.presentation

import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.repository.locale.LocaleRepository
import com.alletia.vpn.core.common.Resource
import com.alletia.vpn.core.domain.locale.useCase.GetLanguageUseCase
import com.alletia.vpn.core.domain.locale.useCase.SaveLanguageUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class LanguageComponent(
    private val saveLanguageUseCase: SaveLanguageUseCase,
    private val getLanguageUseCase: GetLanguageUseCase,
    private val localeRepository: LocaleRepository
) {
    /**
     * SupervisorJob keeps one failed save or read from cancelling the other coroutines in this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)

    /**
     * Starts from the system language so readers see a value before storage answers.
     */
    private val _currentLanguage = MutableStateFlow(localeRepository.getSystemLanguage())
    val currentLanguage: StateFlow<String> = _currentLanguage.asStateFlow()

    init {
        getLanguageUseCase().onEach { result ->
            if (result is Resource.Success) {
                // An empty saved value counts as unset and shows the system language instead.
                _currentLanguage.value = result.data.ifEmpty { localeRepository.getSystemLanguage() }
            }
        }.launchIn(scope)
    }

    /**
     * Fetches the currently saved language.
     * If no language is saved, it falls back to the current system language, saves it, and returns it.
     */
    fun getLanguage(): String = runBlocking {
        var state: HandlePresentationState<String> = HandlePresentationState.Loading
        // Only the last emission counts; an error or loading as the final state leads to the
        // fallback.
        getLanguageUseCase().collect { result ->
            state = when (result) {
                is Resource.Success -> HandlePresentationState.Success(result.data)
                is Resource.Error -> HandlePresentationState.Error(message = result.message)
                is Resource.Loading -> HandlePresentationState.Loading
            }
        }

        val savedLanguage = (state as? HandlePresentationState.Success)?.data

        // Prevent unnecessary writes if a valid language is already saved
        if (!savedLanguage.isNullOrEmpty()) {
            return@runBlocking savedLanguage
        }

        // Fallback: Get system language if none is saved
        val systemLanguage = localeRepository.getSystemLanguage()

        // Persist the system language before returning it
        saveLanguageUseCase(systemLanguage).collect()

        return@runBlocking systemLanguage
    }

    /**
     * Saves a newly selected language asynchronously and updates [currentLanguage] on success.
     * @param languageCode The language code to save.
     */
    fun changeLanguage(languageCode: String) {
        scope.launch {
            // The shown language changes only after a successful save; failures leave it as
            // before.
            saveLanguageUseCase(languageCode).collect { result ->
                if (result is Resource.Success) {
                    _currentLanguage.value = languageCode
                }
            }
        }
    }
}
