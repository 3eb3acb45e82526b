/*
 * Exposes two repositories for per-app routing: one lists the downloaded apps, the other stores
 * the apps chosen for routing. The two getters return cold flows that emit Loading and then
 * Success, or log and emit Error, with the upstream work run on the IO dispatcher. The suspend
 * mutators return a single Resource rather than a flow, and they catch and log exceptions.
 */
package com.alletia.shared.feature.routing.domain.usecase

import co.touchlab.kermit.Logger
import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.data.model.gateway.AppInfo
import com.alletia.vpn.core.common.Resource
import com.alletia.vpn.core.domain.gateway.repository.DownloadedAppsProvider
import com.alletia.vpn.core.domain.vpn.routing.repository.AppsRoutingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

private const val TAG = "RoutingAppsUseCase"
private val logger = Logger.withTag(TAG)

class RoutingAppsUseCase(
    private val appsRepository: DownloadedAppsProvider,
    private val appsRoutingRepository: AppsRoutingRepository,
) {

    // Each collection repeats the repository call. The catch placed after the builder turns a
    // thrown exception into an Error emission, so the collector does not fail.
    fun getDownloadedApps(): Flow<Resource<List<AppInfo>>> = flow {
        emit(Resource.Loading)
        val apps = appsRepository.getDownloadedApps()
        emit(Resource.Success(apps))
    }.catch { t ->
        val message = "getDownloadedAppsError: $t"
        logger.e(message)
        emit(Resource.Error(message = message))
    }.flowOn(ioDispatcher)

    fun getRoutingApps(): Flow<Resource<List<AppInfo>>> = flow {
        emit(Resource.Loading)
        // Only the first snapshot of the stored list is taken, so later changes do not reach
        // collectors.
        val routingApps = appsRoutingRepository.getAll().first()
        emit(Resource.Success(routingApps))
    }.catch { t ->
        val message = "getRoutingAppsError: $t"
        logger.e(message)
        emit(Resource.Error(message = message))
    }.flowOn(ioDispatcher)

    suspend fun addRoutingApps(apps: List<AppInfo>): Resource<Unit> {
        return try {
            // The stored list is read once, before any upsert. If the same app appears twice in
            // apps, it is upserted twice.
            val routingApps = appsRoutingRepository.getAll().first()
            apps.forEach { app ->
                if (!routingApps.contains(app)) {
                    appsRoutingRepository.upsert(app)
                }
            }
            Resource.Success(Unit)
        } catch (e: Exception) {
            val message = "addRoutingAppError: ${e.message}"
            logger.e(message, e)
            Resource.Error(message = message)
        }
    }

    suspend fun removeRoutingApp(app: AppInfo): Resource<Unit> {
        return try {
            appsRoutingRepository.delete(app)
            Resource.Success(Unit)
        } catch (e: Exception) {
            val message = "removeRoutingAppError: ${e.message}"
            logger.e(message, e)
            Resource.Error(message = message)
        }
    }
}
