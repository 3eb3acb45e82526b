/*
 * Runs a countdown coroutine in the given scope, calling onTick each second and then onFinish;
 * cancelling the returned Job stops it.
 */
package com.alletia.vpn.utils.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun startTimedTask(
    scope: CoroutineScope,
    durationMillis: Long,
    onTick: () -> Unit = {},
    onFinish: () -> Unit
): Job {
    return scope.launch {
        var remaining = durationMillis

        // Tick once per second until the duration has run out
        while (remaining > 0) {
            delay(1_000L)
            onTick()
            // 2500 ms gives three ticks, since 2500, 1500 and 500 are all positive; zero or
            // negative goes straight to onFinish.
            remaining -= 1_000L
        }

        onFinish()
    }
}
