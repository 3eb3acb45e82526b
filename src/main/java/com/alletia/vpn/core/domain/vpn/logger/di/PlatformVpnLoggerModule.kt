package com.alletia.vpn.core.domain.vpn.logger.di

import com.alletia.shared.core.util.appDataDir
import com.alletia.vpn.core.domain.vpn.logger.repository.VpnLoggerRepository
import java.io.File
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * JVM implementation: logs are kept in the app data directory.
 */
val platformVpnLoggerModule: Module = module {
    // Logs go to a "logs" folder under the app data directory. The absolute path keeps the
    // location independent of the working directory.
    single { VpnLoggerRepository(logsDir = File(appDataDir(), "logs").absolutePath) }
}
