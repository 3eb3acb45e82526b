/*
 * Sets Kermit's global writers to one CommonWriter and logs from Debug severity upward.
 */
package com.alletia.shared.core.common.logger

import co.touchlab.kermit.CommonWriter
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity

fun configureCommonLogger() {
    Logger.setLogWriters(CommonWriter())
    Logger.setMinSeverity(Severity.Debug)
}
