/*
 * Gives the current wall-clock time as Unix epoch milliseconds.
 */
package com.alletia.shared.core.util

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

@OptIn(ExperimentalTime::class)
fun currentTimeMillis(): Long = Clock.System.now().toEpochMilliseconds()
