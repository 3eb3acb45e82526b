/*
 * Decides whether the running app must or should update by comparing its parsed version with its
 * platform's policy. An unknown platform, an unparsable version or a missing policy each end in
 * NONE. A version below the minimum gives REQUIRED, and one below latest gives RECOMMENDED unless
 * the prompt store already lists that latest string.
 */
package com.alletia.shared.feature.startApp.domain.usecase

import com.alletia.shared.core.device.api.AppVersionProvider
import com.alletia.shared.core.device.api.DeviceOsProvider
import com.alletia.shared.feature.startApp.domain.model.AppUpdateRequirement
import com.alletia.shared.feature.startApp.domain.model.AppUpdateStatus
import com.alletia.shared.feature.startApp.domain.repository.AppUpdatePromptRepository
import com.alletia.shared.feature.startApp.domain.repository.AppVersionPolicyRepository
import java.util.concurrent.CancellationException

class CheckAppVersionUseCase(
    private val policyRepository: AppVersionPolicyRepository,
    private val promptRepository: AppUpdatePromptRepository,
    private val appVersionProvider: AppVersionProvider,
    private val deviceOsProvider: DeviceOsProvider,
) {

    suspend operator fun invoke(): AppUpdateStatus {
        // Android, iOS and macOS must match exactly, ignoring case, while any name starting with
        // Windows, such as Windows 11, maps to windows.
        val platform = when (deviceOsProvider.osName.lowercase()) {
            "android" -> "android"
            "ios" -> "ios"
            "macos" -> "macos"
            else -> if (deviceOsProvider.osName.startsWith("Windows", ignoreCase = true)) "windows" else return AppUpdateStatus(AppUpdateRequirement.NONE)
        }
        val current = Version.parse(appVersionProvider.versionName)
            ?: return AppUpdateStatus(AppUpdateRequirement.NONE)
        val policy = policyRepository.getPolicy(platform)
            ?: return AppUpdateStatus(AppUpdateRequirement.NONE)
        val minimum = Version.parse(policy.minimum)
            ?: return AppUpdateStatus(AppUpdateRequirement.NONE)
        val latest = Version.parse(policy.latest)
            ?: return AppUpdateStatus(AppUpdateRequirement.NONE)
        // An inconsistent policy or a blank link yields NONE, so REQUIRED and RECOMMENDED results
        // always carry a link.
        if (latest < minimum || policy.updateUrl.isBlank()) return AppUpdateStatus(AppUpdateRequirement.NONE)

        // For example, current 1.4 with minimum 1.5 and latest 2.0 is REQUIRED, and the prompt
        // store is never consulted.
        if (current < minimum) {
            return AppUpdateStatus(
                requirement = AppUpdateRequirement.REQUIRED,
                latestVersion = policy.latest,
                updateUrl = policy.updateUrl,
            )
        }
        // Missing parts count as zero, so current 2.0.0 against latest 2.0 yields NONE.
        if (current >= latest) return AppUpdateStatus(AppUpdateRequirement.NONE)

        // A failing prompt store is treated as "not shown yet"
        val alreadyShown = try {
            // The lookup uses the raw policy string, so 2.0 and 2.0.0 are separate entries.
            promptRepository.getShownVersions().contains(policy.latest)
        } catch (cause: CancellationException) {
            // Rethrown so that coroutine cancellation is not swallowed as a store failure.
            throw cause
        } catch (_: Exception) {
            false
        }
        if (alreadyShown) return AppUpdateStatus(AppUpdateRequirement.NONE)
        return AppUpdateStatus(
            requirement = AppUpdateRequirement.RECOMMENDED,
            latestVersion = policy.latest,
            updateUrl = policy.updateUrl,
        )
    }
}
