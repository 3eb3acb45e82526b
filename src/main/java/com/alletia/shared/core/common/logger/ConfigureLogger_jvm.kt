package com.alletia.shared.core.common.logger

import co.touchlab.kermit.CommonWriter
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity

/**
 * Same global setup as configureCommonLogger: one common writer, Debug minimum.
 */
fun configureLogger() {
    Logger.setLogWriters(CommonWriter())
    Logger.setMinSeverity(Severity.Debug)
}
