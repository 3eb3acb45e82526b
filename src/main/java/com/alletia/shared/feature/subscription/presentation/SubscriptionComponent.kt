package com.alletia.shared.feature.subscription.presentation

import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.repository.localization.StringProvider
import com.alletia.shared.feature.settings.domain.usecase.LogoutUseCase
import com.alletia.shared.feature.subscription.domain.model.ActiveStoreSubscription
import com.alletia.shared.feature.subscription.domain.model.CurrentTariff
import com.alletia.shared.feature.subscription.domain.model.PurchaseResult
import com.alletia.shared.feature.subscription.domain.model.StoreProduct
import com.alletia.shared.feature.subscription.domain.model.StoreProductId
import com.alletia.shared.feature.subscription.domain.repository.SubscriptionStoreRepository
import com.alletia.shared.feature.subscription.domain.usecase.AcknowledgePurchaseUseCase
import com.alletia.shared.feature.subscription.domain.usecase.CheckAutoRenewalWarningUseCase
import com.alletia.shared.feature.subscription.domain.usecase.GetCurrentTariffUseCase
import com.alletia.shared.feature.subscription.domain.usecase.GetSubscriptionPlansUseCase
import com.alletia.shared.feature.subscription.domain.usecase.HandleAutoRenewalWarningUseCase
import com.alletia.shared.feature.subscription.domain.usecase.OpenSubscriptionsManagerUseCase
import com.alletia.shared.feature.subscription.domain.usecase.PurchaseSubscriptionUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Компонент управления подписками.
 *
 * Отвечает за:
 * - Загрузку доступных тарифных планов (через GetSubscriptionPlansUseCase)
 * - Загрузку текущего тарифа пользователя (через GetCurrentTariffUseCase)
 * - Запуск процесса покупки подписки (через PurchaseSubscriptionUseCase)
 * - Подтверждение покупки (через AcknowledgePurchaseUseCase)
 * - Открытие страницы управления подписками (через OpenSubscriptionsManagerUseCase)
 * - Проверку предупреждения об автопродлении (через CheckAutoRenewalWarningUseCase)
 * - Обработку действий пользователя по автопродлению (через HandleAutoRenewalWarningUseCase)
 *
 * Наблюдает за изменениями результата покупки через StoreRepository.
 *
 * @see SubscriptionStoreRepository — источник результата покупки
 */
class SubscriptionComponent(
    private val getSubscriptionPlansUseCase: GetSubscriptionPlansUseCase,
    private val getCurrentTariffUseCase: GetCurrentTariffUseCase,
    private val purchaseSubscriptionUseCase: PurchaseSubscriptionUseCase,
    private val acknowledgePurchaseUseCase: AcknowledgePurchaseUseCase,
    private val openSubscriptionsManagerUseCase: OpenSubscriptionsManagerUseCase,
    private val storeRepository: SubscriptionStoreRepository,
    private val stringProvider: StringProvider,
    private val checkAutoRenewalWarningUseCase: CheckAutoRenewalWarningUseCase,
    private val handleAutoRenewalWarningUseCase: HandleAutoRenewalWarningUseCase,
    private val logoutUseCase: LogoutUseCase
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope and its sibling loads. Every
     * launch below runs on ioDispatcher and lives until close().
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)

    /**
     * Результат последней покупки из [SubscriptionStoreRepository].
     */
    val purchaseResult: StateFlow<PurchaseResult?> = storeRepository.purchaseResult

    private val _plans = MutableStateFlow<HandlePresentationState<List<StoreProduct>>>(HandlePresentationState.None)
    val plans: StateFlow<HandlePresentationState<List<StoreProduct>>> = _plans.asStateFlow()

    private val _currentTariff = MutableStateFlow<HandlePresentationState<CurrentTariff?>>(HandlePresentationState.None)
    val currentTariff: StateFlow<HandlePresentationState<CurrentTariff?>> = _currentTariff.asStateFlow()

    /**
     * Предупреждение об автопродлении подписки.
     *
     * Устанавливается в [checkAutoRenewalWarning] и сбрасывается после успешной
     * обработки в [handleAutoRenewalWarning]. Null = предупреждение не требуется.
     */
    private val _autoRenewalWarning = MutableStateFlow<ActiveStoreSubscription?>(null)
    val autoRenewalWarning: StateFlow<ActiveStoreSubscription?> = _autoRenewalWarning.asStateFlow()

    /** Ошибка при обработке действия пользователя на предупреждении об автопродлении */
    private val _autoRenewalWarningError = MutableStateFlow<String?>(null)
    val autoRenewalWarningError: StateFlow<String?> = _autoRenewalWarningError.asStateFlow()

    /**
     * Загружает список доступных тарифных планов.
     *
     * @param productIds ID товаров для загрузки (по умолчанию все из [StoreProductId.all])
     */
    fun loadPlans(productIds: List<String> = StoreProductId.all) {
        scope.launch {
            // Loading is set first on every call, including retries, so an earlier Success or
            // Error is replaced right away. Overlapping calls each write their own result, and the
            // last to finish wins.
            _plans.value = HandlePresentationState.Loading

            // The Error's retryAction calls loadPlans again with the same productIds, starting a
            // new coroutine instead of resuming this one.
            val result = getSubscriptionPlansUseCase(productIds)
            result.fold(
                onSuccess = {
                    _plans.value = HandlePresentationState.Success(it)
                    },
                onFailure = {
                    _plans.value = HandlePresentationState.Error(
                        message = stringProvider.getString(it.message ?: ""),
                        retryAction = {
                            loadPlans(productIds)
                        }
                    )
                }
            )
        }
    }

    /**
     * Загружает текущий тариф пользователя.
     */
    fun loadCurrentTariff(productIds: List<String> = StoreProductId.all) {
        scope.launch {
            _currentTariff.value = HandlePresentationState.Loading

            // This mirrors loadPlans. Its retryAction also reuses the original productIds.
            val result = getCurrentTariffUseCase(productIds)
            result.fold(
                onSuccess = { _currentTariff.value = HandlePresentationState.Success(it) },
                onFailure = {
                    _currentTariff.value = HandlePresentationState.Error(
                        message = stringProvider.getString(it.message ?: ""),
                        retryAction = {
                            loadCurrentTariff(productIds)
                        }
                    )
                }
            )
        }
    }

    /**
     * Запускает процесс покупки подписки.
     *
     * @param productId ID товара подписки
     * @param userUuid UUID пользователя (для привязки покупки)
     */
    fun purchase(
        productId: String,
        userUuid: String
    ) {
        scope.launch {
            // The return value is ignored here. The purchase outcome is read through
            // purchaseResult from the repository.
            purchaseSubscriptionUseCase(productId, userUuid)
        }
    }

    /**
     * Подтверждает покупку и сбрасывает результат покупки.
     *
     * @param purchase Purchase из purchaseResult
     */
    suspend fun acknowledgePurchase(purchase: PurchaseResult.Completed): Result<Unit> =
        acknowledgePurchaseUseCase(purchase).also { storeRepository.resetPurchaseResult() }

    /**
     * Открывает страницу управления подписками.
     *
     * @param productIds ID товаров (по умолчанию все из [StoreProductId.all])
     */
    fun openSubscriptionsManager(
        productIds: List<String> = StoreProductId.all
    ) {
        scope.launch {
            // This runs on the component scope, so any result from the call is not passed back to
            // the caller.
            openSubscriptionsManagerUseCase(productIds)
        }
    }

    /**
     * Проверяет, нужно ли предупредить пользователя об автопродлении подписки.
     *
     * Результат сохраняется в [autoRenewalWarning].
     *
     * @param productIds ID товаров для проверки (по умолчанию все из [StoreProductId.all])
     */
    fun checkAutoRenewalWarning(
        productIds: List<String> = StoreProductId.all
    ) {
        scope.launch {
            val warning = checkAutoRenewalWarningUseCase(productIds)
            // The value is always overwritten, so a null result clears any warning left from an
            // earlier check.
            _autoRenewalWarning.value = warning
        }
    }

    /**
     * Обрабатывает действие пользователя на предупреждении об автопродлении.
     * @param openSubscriptionsManager - Перейти к управлению подпиской.
     */
    fun handleAutoRenewalWarning(
        openSubscriptionsManager: Boolean
    ) {
        // The warning is read before launching, so the use case gets the value current at the tap.
        // With no warning set, nothing is launched and no error is raised.
        val warning = _autoRenewalWarning.value ?: return

        scope.launch {
            // On failure the warning is kept and only the error text is set, so the user can act
            // on the same warning again.
            val result = handleAutoRenewalWarningUseCase(warning, openSubscriptionsManager)
            result.fold(
                onSuccess = {
                    _autoRenewalWarning.value = null
                },
                onFailure = {
                    _autoRenewalWarningError.value = stringProvider.getString("unknown_error")
                }
            )
        }
    }

    /** Сбрасывает ошибку предупреждения об автопродлении */
    fun clearAutoRenewalWarningError() {
        // This only clears the error text. Any pending warning is left in place.
        _autoRenewalWarningError.value = null
    }

    /**
     * Сбрасывает результат покупки.
     */
    fun resetPurchaseResult() {
        // This resets the shared repository state, so every collector of purchaseResult sees the
        // change, not just this component.
        storeRepository.resetPurchaseResult()
    }

    /**
     * Only success or failure is returned. Any error detail from the use case is dropped.
     */
    suspend fun logout(): Boolean = logoutUseCase().isSuccess

    fun close() {
        // After cancel the scope stays cancelled, and later launches from this component are
        // cancelled without running. Create a new component instead of reusing this one.
        scope.cancel()
    }
}
