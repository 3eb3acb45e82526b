/*
 * Runs app startup. startApp launches three independent coroutines on one main-thread scope: an
 * app version check, the routing exclusion setup, and a config-then-client bootstrap. Config
 * results are mirrored into a state flow. Each successful config refreshes the billing base URL
 * and starts the bootstrap proxy, whose results feed a second state flow. Error states carry retry
 * lambdas that re-run the same call, claimAppUpdatePrompt lets a recommended update prompt be
 * taken once per version, and clear cancels everything running in the scope.
 */
package com.alletia.shared.feature.startApp.presentation

import co.touchlab.kermit.Logger
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.model.common.Config
import com.alletia.shared.core.domain.repository.billingApi.BillingBaseUrlProvider
import com.alletia.shared.core.domain.repository.device.DeviceInfoHolder
import com.alletia.shared.core.domain.repository.session.SessionController
import com.alletia.shared.core.domain.useCase.common.GetConfigUseCase
import com.alletia.shared.core.network.api.client.MtlsHttpClientHolder
import com.alletia.shared.feature.routing.domain.usecase.ApplyDefaultExcludedDomainZonesUseCase
import com.alletia.shared.feature.routing.domain.usecase.SyncExcludedGeoSitesUseCase
import com.alletia.shared.feature.startApp.domain.model.AppUpdateRequirement
import com.alletia.shared.feature.startApp.domain.model.AppUpdateStatus
import com.alletia.shared.feature.startApp.domain.repository.AppUpdatePromptRepository
import com.alletia.shared.feature.startApp.domain.usecase.CheckAppVersionUseCase
import com.alletia.vpn.core.common.Resource
import com.alletia.vpn.core.domain.privacy.useCase.GetConsentPrivacyUseCase
import com.alletia.vpn.core.domain.vpn.availability.useCase.StartXrayHttpProxyUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class StartAppComponent(
    private val deviceInfoHolder: DeviceInfoHolder,
    private val getConfigUseCase: GetConfigUseCase,
    private val billingBaseUrlProvider: BillingBaseUrlProvider,
    private val sessionController: SessionController,
    private val getConsentPrivacyUseCase: GetConsentPrivacyUseCase,
    private val mtlsHttpClientHolder: MtlsHttpClientHolder,
    private val startXrayHttpProxyUseCase: StartXrayHttpProxyUseCase,
    private val applyDefaultExcludedDomainZonesUseCase: ApplyDefaultExcludedDomainZonesUseCase,
    private val syncExcludedGeoSitesUseCase: SyncExcludedGeoSitesUseCase,
    private val checkAppVersionUseCase: CheckAppVersionUseCase,
    private val appUpdatePromptRepository: AppUpdatePromptRepository,
) {

    private val logger = Logger.withTag(TAG)

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings. Main.immediate
     * runs the state writes on the main dispatcher without re-posting when already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val _startApp = MutableStateFlow(false)
    val startApp = _startApp.asStateFlow()

    private val _config = MutableStateFlow<HandlePresentationState<Config>>(HandlePresentationState.Loading)
    val config = _config.asStateFlow()

    private val _startProxy = MutableStateFlow<HandlePresentationState<Boolean>>(HandlePresentationState.Loading)
    val startProxy = _startProxy.asStateFlow()

    /**
     * Null means no version check result yet; startApp resets it to null on every call.
     */
    private val _appUpdateStatus = MutableStateFlow<AppUpdateStatus?>(null)
    val appUpdateStatus = _appUpdateStatus.asStateFlow()

    /**
     * Version already prompted for during this component's lifetime. It is held in memory only;
     * persisting is done separately through markShown.
     */
    private var claimedUpdateVersion: String? = null
    private var versionCheckJob: Job? = null

    /**
     * Eagerly starts collecting at construction, and the value stays null until the first
     * emission, so "unknown" is distinct from false.
     */
    val isAuth = sessionController.isAuth().stateIn(scope, SharingStarted.Eagerly, null)

    val consentPrivacy = getConsentPrivacyUseCase().stateIn(scope, SharingStarted.Eagerly, null)

    fun startApp() {
        logger.i { "startApp() called" }

        // Cancelling the previous check keeps a stale result from an earlier call from overwriting
        // the newer one.
        versionCheckJob?.cancel()
        _appUpdateStatus.value = null
        versionCheckJob = scope.launch {
            val status = try {
                checkAppVersionUseCase()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.e(e) { "App version check failed" }
                // A failed check is treated as no update required, so startup still publishes a
                // status.
                AppUpdateStatus(AppUpdateRequirement.NONE)
            }

            // A recommended update that was already prompted for is not offered again
            _appUpdateStatus.value = if (
                status.isRecommended && status.latestVersion == claimedUpdateVersion
            ) {
                AppUpdateStatus(AppUpdateRequirement.NONE)
            } else {
                status
            }
        }

        scope.launch {
            // Both steps run in order inside this one coroutine: the sync starts only after the
            // defaults are applied.
            applyDefaultExcludedDomainZonesUseCase()
            syncExcludedGeoSitesUseCase()
        }

        scope.launch {
            // getConfig only starts a collector in scope and returns at once, so the await
            // finishes right after that launch. create() can therefore run before any config
            // result arrives.
            async {
                getConfig()
            }.await()
            mtlsHttpClientHolder.create()

            deviceInfoHolder.update()
            logger.i { "startApp() bootstrap sequence finished" }
        }
    }

    /**
     * Each call starts a new collector, and earlier collectors are not cancelled here.
     */
    internal fun getConfig() {
        getConfigUseCase()
            .onEach { result ->
                logger.i { "config: ${result::class.simpleName}" }

                _config.value = when (result) {
                    is Resource.Success -> {
                        // This runs on every Success emission, before Success is published, so a
                        // flow emitting Success twice starts the proxy twice.
                        billingBaseUrlProvider.refresh()
                        startBootstrapProxy(result.data.bootstrap)

                        HandlePresentationState.Success(result.data)
                    }
                    is Resource.Loading -> HandlePresentationState.Loading
                    is Resource.Error -> HandlePresentationState.Error(message = result.message, retryAction = { getConfig() })
                }
            }
            .launchIn(scope)
    }

    /**
     * Follows the same collect-and-mirror pattern as getConfig; the retry lambda reuses the same
     * bootstrap string.
     */
    internal fun startBootstrapProxy(bootstrap: String) {
        startXrayHttpProxyUseCase(bootstrap)
            .onEach { result ->
                logger.i { "startProxy: ${result::class.simpleName}" }

                _startProxy.value = when (result) {
                    is Resource.Success -> HandlePresentationState.Success(true)
                    is Resource.Error -> HandlePresentationState.Error(message = result.message, retryAction = { startBootstrapProxy(bootstrap) })
                    is Resource.Loading -> HandlePresentationState.Loading
                }
            }
            .launchIn(scope)
    }

    /**
     * Cancelling the scope stops all collectors and the eager stateIn flows. A cancelled scope
     * launches nothing, so startApp after clear has no effect.
     */
    fun clear() {
        scope.cancel()
    }

    /**
     * Example: the status is recommended with latestVersion "2.1". claimAppUpdatePrompt("2.1")
     * returns true and stores "2.1", and a second call returns false because claimedUpdateVersion
     * now equals the version. A later startApp that finds "2.1" recommended then publishes NONE.
     */
    fun claimAppUpdatePrompt(version: String): Boolean {
        val update = _appUpdateStatus.value ?: return false

        if (!update.isRecommended || update.latestVersion != version || claimedUpdateVersion == version) {
            return false
        }

        claimedUpdateVersion = version
        // The status is cleared before persisting so observers drop the prompt immediately. If
        // markShown fails, the failure is only logged and the in-memory claim stays.
        _appUpdateStatus.value = AppUpdateStatus(AppUpdateRequirement.NONE)

        scope.launch {
            try {
                appUpdatePromptRepository.markShown(version)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.e(e) { "Failed to save shown update version" }
            }
        }

        return true
    }

    private companion object {
        const val TAG = "StartAppComponent"
    }
}

/**
 * Forwards to getConfig; getConfigDeferredStep below does the same.
 */
internal fun StartAppComponent.getConfigStep() {
    getConfig()
}

internal fun StartAppComponent.getConfigDeferredStep() {
    getConfig()
}

/**
 * Forwards to startBootstrapProxy with the given bootstrap string.
 */
internal fun StartAppComponent.startBootstrapProxyStep(bootstrap: String) {
    startBootstrapProxy(bootstrap)
}
