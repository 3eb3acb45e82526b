/*
 * Holds the Home screen's state and runs the VPN connect and disconnect flow on one IO coroutine
 * scope, exposing everything as StateFlows. A connect starts in connect, reconnect or one of the
 * selectAndConnect methods and goes through launchConnect. That path runs an optional disconnect,
 * a selection-saving step, a VPN permission check and then runConnect, which turns coordinator
 * states into the private connect-attempt phase. observeTunnelHandoff feeds tunnel status back
 * into that same phase, and connectionState combines the phase with tunnel status into one screen
 * state. Region lists, region availability, per-region pings and regions that failed this session
 * are kept in separate flows, which connect results patch.
 */
package com.alletia.shared.feature.home.presentation

import co.touchlab.kermit.Logger
import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.model.vpn.controller.ConnectionType
import com.alletia.shared.core.domain.model.vpn.controller.VpnUIState
import com.alletia.shared.core.domain.model.vpn.coordinator.RegionPingResult
import com.alletia.shared.core.domain.model.vpn.coordinator.SelectedServer
import com.alletia.shared.core.domain.model.vpn.vless.SelectedVlessServer
import com.alletia.shared.core.domain.model.vpn.vless.VlessConfig
import com.alletia.shared.core.domain.model.vpn.vless.toSelectedVlessServer
import com.alletia.shared.core.domain.repository.localization.StringProvider
import com.alletia.shared.core.domain.repository.vpn.coordinator.SelectedServerRepository
import com.alletia.shared.core.domain.useCase.billingApi.EnsureClientCertificateUseCase
import com.alletia.shared.core.domain.useCase.vpn.api.GetRegionsStatusUseCase
import com.alletia.shared.core.domain.useCase.vpn.coordinator.GetRegionsUseCase
import com.alletia.shared.core.domain.useCase.vpn.coordinator.PingRegionUseCase
import com.alletia.shared.core.domain.useCase.vpn.coordinator.SaveSelectedRegionUseCase
import com.alletia.shared.core.permissions.api.PermissionsController
import com.alletia.shared.core.permissions.api.model.Permission
import com.alletia.shared.core.permissions.api.model.PermissionResult
import com.alletia.shared.feature.home.presentation.model.HomeConnectionState
import com.alletia.shared.feature.home.presentation.model.RegionStatus
import com.alletia.shared.feature.home.presentation.model.ServerStatus
import com.alletia.shared.feature.home.presentation.model.toRegionStatus
import com.alletia.vpn.core.common.Resource
import com.alletia.vpn.core.common.VpnCoordinatorState
import com.alletia.vpn.core.domain.common.model.DNSRegion
import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionStatus
import com.alletia.vpn.core.domain.vpn.coordinator.model.VpnConnectionError
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ClearSessionErrorUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ConnectVpnUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.DisconnectVpnUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.GetSelectedRegionUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.GetSelectedServerUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ObserveConfigPingUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ObserveSessionErrorUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ObserveVpnStateUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * ViewModel for the Home screen.
 */
class HomeComponent(
    private val getSelectedRegionUseCase: GetSelectedRegionUseCase,
    private val connectVpnUseCase: ConnectVpnUseCase,
    internal val disconnectVpnUseCase: DisconnectVpnUseCase,
    private val getRegionsUseCase: GetRegionsUseCase,
    private val getRegionsStatusUseCase: GetRegionsStatusUseCase,
    private val observeVpnStateUseCase: ObserveVpnStateUseCase,
    private val saveSelectedRegionUseCase: SaveSelectedRegionUseCase,
    private val stringProvider: StringProvider,
    private val observeSessionErrorUseCase: ObserveSessionErrorUseCase,
    private val clearSessionErrorUseCase: ClearSessionErrorUseCase,
    private val ensureClientCertificateUseCase: EnsureClientCertificateUseCase,
    private val permissionsController: PermissionsController,
    private val selectedServerRepository: SelectedServerRepository,
    private val getSelectedServerUseCase: GetSelectedServerUseCase,
    internal val observeConfigPingUseCase: ObserveConfigPingUseCase,
    private val pingRegionUseCase: PingRegionUseCase,
) {
    private val logger = Logger.withTag(TAG)
    /**
     * SupervisorJob keeps one failing child, such as one flow collection, from cancelling the
     * other collections. All work launched here runs on ioDispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)
    /**
     * Guards ensureVpnPermission so that overlapping connect attempts check and request the
     * permission one at a time.
     */
    private val permissionMutex = Mutex()

    /**
     * The single current connect attempt. launchConnect replaces it, and both disconnect and the
     * next launchConnect cancel it.
     */
    private var connectJob: Job? = null

    /**
     * Stays None until loadRegions is called. Only loadRegions writes it.
     */
    private val _regionsState =
        MutableStateFlow<HandlePresentationState<List<DNSRegion>>>(
            HandlePresentationState.None,
        )
    val regionsState: StateFlow<HandlePresentationState<List<DNSRegion>>> =
        _regionsState.asStateFlow()

    /**
     * Written by loadRegionsStatus. markRegionAvailable and markRegionUnavailable patch it, but
     * only while it holds Success.
     */
    private val _regionsStatus =
        MutableStateFlow<HandlePresentationState<RegionStatus>>(HandlePresentationState.None)
    val regionsStatus: StateFlow<HandlePresentationState<RegionStatus>> =
        _regionsStatus.asStateFlow()

    /** Latest ping result per region node key, filled by [pingRegion]. */
    internal val _regionPings = MutableStateFlow<Map<String, RegionPingResult>>(emptyMap())
    val regionPings: StateFlow<Map<String, RegionPingResult>> = _regionPings.asStateFlow()

    /**
     * Tracks regions that failed VPN connection attempts during this session.
     */
    private val _unavailableRegionsIds = MutableStateFlow<List<String>>(emptyList())
    /**
     * A key appears at most once here, because runConnect checks membership before adding it. A
     * successful connect to that region removes it.
     */
    val unavailableRegionsIds: StateFlow<List<String>> = _unavailableRegionsIds.asStateFlow()

    /**
     * Null means no message is shown. observeSessionErrors sets it and clearSessionError resets
     * it.
     */
    private val _sessionErrorMessage = MutableStateFlow<String?>(null)
    val sessionErrorMessage: StateFlow<String?> = _sessionErrorMessage.asStateFlow()

    /**
     * Set when the VPN permission is denied. It is reset at the start of each permission request
     * and by clearPermissionError.
     */
    private val _permissionErrorMessage = MutableStateFlow<String?>(null)
    val permissionErrorMessage: StateFlow<String?> = _permissionErrorMessage.asStateFlow()

    /** Connect-flow phase (progress → error → tunnel handoff), not tunnel status. */
    internal val _attempt = MutableStateFlow<ConnectAttempt>(ConnectAttempt.None)

    /**
     * Eager sharing starts collecting at construction, so observeTunnelHandoff and connectionState
     * receive tunnel updates even with no UI collector. A default VpnUIState() stands in until the
     * first emission.
     */
    val vpnUIState: StateFlow<VpnUIState> = observeVpnStateUseCase()
        .stateIn(scope, SharingStarted.Eagerly, VpnUIState())

    val selectedServer: StateFlow<SelectedServer?> = getSelectedServerUseCase()
        .stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Reads MAIN until the repository emits. runConnect reads .value, so a connect made before the
     * first emission treats the server as MAIN.
     */
    val selectedConnectionType: StateFlow<ConnectionType> =
        selectedServerRepository
            .observeSelectedType()
            .stateIn(scope, SharingStarted.Eagerly, ConnectionType.MAIN)

    /** Ping status of the selected region or VLESS config ([ServerStatus.Unknown] when none is selected). */
    @OptIn(ExperimentalCoroutinesApi::class)
    val selectedServerStatus: StateFlow<ServerStatus> =
        selectedServer
            .transformLatest { selected ->
                ServerStatusTransform(this@HomeComponent).transform(this, selected)
            }.stateIn(scope, SharingStarted.Eagerly, ServerStatus.Unknown)

    /**
     * Order of precedence: a Failed attempt wins even over a CONNECTED tunnel, and a CONNECTED
     * tunnel wins over a Running attempt. For example, with attempt Running and tunnel CONNECTING
     * the state is Connecting with the attempt's own progress text. With attempt None and tunnel
     * CONNECTING the state uses the start-tunnel label.
     */
    val connectionState: StateFlow<HomeConnectionState> =
        combine(_attempt, vpnUIState) { attempt, tunnel ->
            when {
                // The failure code is turned into user text through stringProvider.
                attempt is ConnectAttempt.Failed ->
                    HomeConnectionState.Failed(stringProvider.getString(attempt.code))
                tunnel.status == VpnConnectionStatus.CONNECTED ->
                    HomeConnectionState.Connected
                attempt is ConnectAttempt.Running ->
                    HomeConnectionState.Connecting(stringProvider.getString(attempt.progressCode))
                // TunnelStarted keeps the state at Connecting until the tunnel itself reports
                // CONNECTED, DISCONNECTED or INVALID.
                attempt is ConnectAttempt.TunnelStarted ||
                    tunnel.status == VpnConnectionStatus.CONNECTING ->
                    HomeConnectionState.Connecting(
                        stringProvider.getString(START_TUNNEL_PROGRESS_KEY),
                    )
                tunnel.status == VpnConnectionStatus.DISCONNECTING ->
                    HomeConnectionState.Disconnecting
                else -> HomeConnectionState.Idle
            }
        }.stateIn(scope, SharingStarted.Eagerly, HomeConnectionState.Idle)

    /**
     * The region picker is shown only while idle or after a failure. The initial true matches the
     * initial Idle state.
     */
    val isRegionSelectionVisible: StateFlow<Boolean> =
        connectionState
            .map { it is HomeConnectionState.Idle || it is HomeConnectionState.Failed }
            .stateIn(scope, SharingStarted.Eagerly, true)

    /**
     * Init blocks run in declaration order, so vpnUIState and the other flows above already exist
     * when both observers start collecting.
     */
    init {
        observeSessionErrors()
        observeTunnelHandoff()
    }

    fun clearPermissionError() {
        _permissionErrorMessage.value = null
    }

    fun clearSessionError() {
        // The local message clears at once. The coordinator-side error is cleared asynchronously,
        // and observeSessionErrors ignores the null that may follow.
        _sessionErrorMessage.value = null
        scope.launch { clearSessionErrorUseCase() }
    }

    /**
     * Each call launches a new collection and does not cancel earlier ones, and the retry action
     * calls it again in the same way.
     */
    fun loadRegions() {
        getRegionsUseCase()
            .onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        // Availability is fetched for the node keys of every loaded region before
                        // the list is published.
                        loadRegionsStatus(result.data.map { it.nodeKey })
                        _regionsState.value = HandlePresentationState.Success(result.data)
                    }
                    is Resource.Loading -> {
                        _regionsState.value = HandlePresentationState.Loading
                    }
                    is Resource.Error -> {
                        _regionsState.value = HandlePresentationState.Error(
                            message = stringProvider.getString(result.message),
                            retryAction = { loadRegions() },
                        )
                    }
                }
            }.launchIn(scope)
    }

    /**
     * Obtain (or confirm) the client certificate.
     *
     * Failures are logged and swallowed.
     *
     * @return true if obtaining the certificate succeeded, false otherwise.
     */
    suspend fun ensureClientCertificate(): Boolean {
        // Returns a Result. A failure is only logged here, and the caller receives false.
        val result = ensureClientCertificateUseCase()
        result.onFailure { error ->
            logger.e(error) { "subscription activation: failed to obtain client certificate" }
        }
        return result.isSuccess
    }

    /**
     * Ping the given region. No-op if a ping is already in flight.
     * Results update [regionPings] for this node key.
     */
    fun pingRegion(region: DNSRegion) {
        // A region whose last result is Loading is skipped, so taps during an in-flight ping do
        // not start parallel pings for the same node key. Loading is set in the same atomic step
        // as the check, so a second tap sees it before the flow emits.
        val before = _regionPings.getAndUpdate { it + (region.nodeKey to RegionPingResult.Loading) }
        // before is the map as it was just prior to this update. If it already held Loading for
        // this key, a ping is in flight and this call stops.
        if (before[region.nodeKey] is RegionPingResult.Loading) return
        // Each emitted result overwrites the entry for this node key, replacing the Loading
        // placeholder on the first emission.
        pingRegionUseCase(region)
            .onEach { result ->
                _regionPings.update { it + (region.nodeKey to result) }
            }.launchIn(scope)
    }

    fun connect() {
        launchConnect(reconnect = false)
    }

    fun reconnect() {
        launchConnect(reconnect = true)
    }

    fun disconnect() {
        // Cancelling the connect job stops a pending permission request or coordinator collection.
        // Resetting the attempt to None lets connectionState follow tunnel status alone.
        connectJob?.cancel()
        _attempt.value = ConnectAttempt.None
        // This disconnect runs in its own coroutine and is not stored in connectJob, so a later
        // connect does not cancel it.
        scope.launch { disconnectVpnUseCase().collect() }
    }

    /**
     * Select [region] as the current server and connect to it.
     */
    fun selectAndConnectRegion(
        region: DNSRegion,
        reconnect: Boolean,
    ) = launchConnect(reconnect = reconnect) {
        // The region is saved before the type switches to MAIN, so the selection already points at
        // this region once MAIN is active.
        saveSelectedRegionUseCase(region)
        selectedServerRepository.selectType(ConnectionType.MAIN)
    }

    /**
     * Select [config] as the current server and connect to it.
     */
    fun selectAndConnectVlessServer(
        config: VlessConfig,
        reconnect: Boolean,
    ) = launchConnect(reconnect = reconnect) {
        // Selecting a VLESS server goes through the repository alone. runConnect will then see a
        // non-MAIN type and leave region marks untouched.
        selectedServerRepository.selectVlessServer(config.toSelectedVlessServer())
    }

    /** Save [region] as the main server without connecting. */
    fun selectRegion(region: DNSRegion) {
        // Does the same as the prepare step of selectAndConnectRegion, without any connect
        // attempt.
        scope.launch {
            saveSelectedRegionUseCase(region)
            selectedServerRepository.selectType(ConnectionType.MAIN)
        }
    }

    /** Save [config] as the selected server without connecting. */
    fun selectVlessServer(config: VlessConfig) {
        scope.launch { selectedServerRepository.selectVlessServer(config.toSelectedVlessServer()) }
    }

    fun selectConnectionType(type: ConnectionType) {
        scope.launch { selectedServerRepository.selectType(type) }
    }

    /**
     * Entry point of a connect/reconnect: cancels any running attempt, runs [prepare] on the IO
     * scope, then starts a connect attempt ([runConnect]) for the selected server.
     */
    private fun launchConnect(
        reconnect: Boolean,
        prepare: suspend () -> Unit = {},
    ) {
        // The previous attempt is cancelled before a new one starts, so only one attempt ever
        // writes _attempt at a time.
        connectJob?.cancel()
        // Set on the calling thread before the coroutine runs, so the UI shows the prepare
        // progress label at once.
        _attempt.value = ConnectAttempt.Running(PREPARE_PROGRESS_KEY)
        connectJob =
            scope.launch {
                if (reconnect) {
                    // For a reconnect, the disconnect flow is collected to completion before
                    // anything else runs.
                    disconnectVpnUseCase().collect()
                }

                // Prepare runs after the optional disconnect, so the old server is released first,
                // and before connecting, so the newly selected server is saved before the
                // coordinator reads the selection.
                prepare()
                if (!ensureVpnPermission()) {
                    // A denial ends the attempt quietly in Idle. The user sees the message in
                    // permissionErrorMessage instead.
                    _attempt.value = ConnectAttempt.None
                    return@launch
                }
                runConnect()
            }
    }

    /** One connect attempt against the selected server. */
    internal suspend fun runConnect() {
        // The selected region key is read once, after prepare saved any new selection. It is null
        // when no region is selected, and then no region marks are changed.
        val regionKey = getSelectedRegionUseCase().first()?.nodeKey
        connectVpnUseCase()
            .collect { result ->
                when (result) {
                    is VpnCoordinatorState.Status -> {
                        // Each status value is a string key, which connectionState resolves into
                        // progress text.
                        _attempt.value = ConnectAttempt.Running(result.status)
                    }
                    is VpnCoordinatorState.Error -> {
                        // Failed remains until the next launchConnect, a disconnect, or a
                        // CONNECTED tunnel status reaches observeTunnelHandoff.
                        _attempt.value = ConnectAttempt.Failed(result.code)
                        // Only MAIN connections mark regions. For example, a first failure on
                        // region "de" adds "de" to the unavailable list and removes it from
                        // availableRegionKeys.
                        if (selectedConnectionType.value == ConnectionType.MAIN && regionKey != null) {
                            // The key is added only once, so a single success removes it again.
                            if (regionKey !in _unavailableRegionsIds.value) _unavailableRegionsIds.value += regionKey
                            markRegionUnavailable(regionKey)
                        }
                    }
                    is VpnCoordinatorState.Success -> {
                        // The tunnel is still starting — do not report Connected yet.
                        // The final status arrives through observeTunnelHandoff.
                        _attempt.value = ConnectAttempt.TunnelStarted
                        // Success means the coordinator finished its part. The same MAIN and
                        // non-null key rule as for errors decides whether the region is restored.
                        if (selectedConnectionType.value == ConnectionType.MAIN && regionKey != null) {
                            // A later success on the same region clears its failure mark and
                            // restores it in the region status.
                            _unavailableRegionsIds.value -= regionKey
                            markRegionAvailable(regionKey)
                        }
                    }
                }
            }
    }

    /**
     * Make sure the VPN permission is granted before the connect flow starts.
     * Returns false (with a user-facing error) if the user denied the request.
     */
    internal suspend fun ensureVpnPermission(): Boolean {
        // Mutex serializes concurrent permission checks and requests.
        return permissionMutex.withLock {
            // When the permission is already granted, this returns true without touching the error
            // message.
            if (permissionsController.isGranted(Permission.VPN)) {
                return@withLock true
            }
            // Clears any old denial message before the system request is shown again.
            _permissionErrorMessage.value = null
            val result = permissionsController.requestPermission(Permission.VPN)
            // Any result other than Granted counts as a denial.
            if (result == PermissionResult.Granted) {
                true
            } else {
                _permissionErrorMessage.value =
                    stringProvider.getString("vpn_permission_denied")
                false
            }
        }
    }

    /**
     * Tunnel status handoff: CONNECTED clears the attempt; DISCONNECTED or INVALID after the
     * tunnel was started marks the attempt as failed.
     */
    private fun observeTunnelHandoff() {
        // Collects tunnel status for the lifetime of the scope, regardless of whether a connect is
        // running.
        vpnUIState.onEach { state ->
            when (state.status) {
                VpnConnectionStatus.CONNECTED -> {
                    // A CONNECTED tunnel resets any attempt phase, including Failed.
                    _attempt.value = ConnectAttempt.None
                }
                VpnConnectionStatus.DISCONNECTED,
                VpnConnectionStatus.INVALID,
                -> {
                    // Only the TunnelStarted phase turns into a failure. A DISCONNECTED status
                    // seen while idle or while Running, for example during a reconnect's
                    // disconnect, leaves the phase as it is.
                    if (_attempt.value is ConnectAttempt.TunnelStarted) {
                        _attempt.value =
                            ConnectAttempt.Failed(VpnConnectionError.TunnelConnectionFailed.code)
                    }
                }
                else -> Unit
            }
        }.launchIn(scope)
    }

    /**
     * Each call starts a new collection. The retry action calls it again with the same keys.
     */
    internal fun loadRegionsStatus(regionKeys: List<String>) {
        getRegionsStatusUseCase(regionKeys)
            .onEach { result ->
                _regionsStatus.value = when (result) {
                    is Resource.Success -> HandlePresentationState.Success(result.data.toRegionStatus())
                    is Resource.Loading -> HandlePresentationState.Loading
                    is Resource.Error -> HandlePresentationState.Error(
                        message = stringProvider.getString(result.message),
                        retryAction = { loadRegionsStatus(regionKeys) },
                    )
                }
            }.launchIn(scope)
    }

    private fun markRegionUnavailable(regionKey: String) {
        // Outside Success (None, Loading or Error) this does nothing. A later loadRegionsStatus
        // overwrites this patch with fresh data.
        val current = _regionsStatus.value
        if (current is HandlePresentationState.Success) {
            _regionsStatus.value = HandlePresentationState.Success(
                data = current.data.copy(
                    availableRegionKeys = current.data.availableRegionKeys - regionKey,
                ),
            )
        }
    }

    private fun markRegionAvailable(regionKey: String) {
        val current = _regionsStatus.value
        if (current is HandlePresentationState.Success) {
            // When the region is already available, nothing is emitted, and the key is added only
            // when it is missing.
            if (!current.data.isAvailable(regionKey)) {
                _regionsStatus.value = HandlePresentationState.Success(
                    data = current.data.copy(
                        availableRegionKeys = current.data.availableRegionKeys + regionKey,
                    ),
                )
            }
        }
    }

    /**
     * Observe [ObserveSessionErrorUseCase] and expose resolved error messages.
     */
    private fun observeSessionErrors() {
        // filterNotNull means a null from the coordinator never clears the message here. Only
        // clearSessionError does that.
        observeSessionErrorUseCase().filterNotNull()
            .onEach { errorCode ->
                val resolved = stringProvider.getString(errorCode)
                // If no translation is found, fall back to the raw error code.
                val finalMessage = resolved.ifEmpty { errorCode }
                // A blank result becomes null, so no empty error message is ever shown.
                _sessionErrorMessage.value = finalMessage.takeIf { it.isNotBlank() }
            }.launchIn(scope)
    }

    companion object {
        private const val TAG = "HomeComponent"

        /** String-resource keys reused as connection-progress labels. */
        private const val PREPARE_PROGRESS_KEY = "vpn_connection_progress_prepare_api_proxy"
        private const val START_TUNNEL_PROGRESS_KEY = "vpn_connection_progress_start_tunnel"
    }
}

/**
 * Runs a connect sequence for the given component: prepare, permission check, optional disconnect,
 * then runConnect. Unlike launchConnect, it does not cancel connectJob or set the Running phase.
 * It also disconnects only after prepare and the permission check, and it writes the component's
 * internal attempt flow directly.
 */
internal class HomeComponentLaunchConnect(private val prepare: suspend () -> Unit, private val component: HomeComponent, private val reconnect: Boolean) {

    /**
     * Suspends until runConnect finishes collecting. A denied permission sets the attempt to None
     * and skips both the disconnect and the connect.
     */
    suspend operator fun invoke() {
        prepare()
        if (!component.ensureVpnPermission()) {
            component._attempt.value = ConnectAttempt.None
            return
        }
        if (reconnect) {
            component.disconnectVpnUseCase().collect()
        }
        component.runConnect()
    }
}
