package com.alletia.vpn.core.domain.vpn.logger.repository

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

// Mutual exclusion for the logs storage: an in-process monitor guards threads
// of this process, and an advisory file lock on lockFilePath guards against
// other processes.
//
// Non-blocking with timeout + fallback: if the file lock cannot be acquired
// within ACQUIRE_TIMEOUT_MS, the operation runs anyway without cross-process
// protection.
class LogsStorageLock(lockFilePath: String) {

    private val lockFile = File(lockFilePath)
    private val inProcessLock = Any()

    fun <T> withLock(block: () -> T): T {
        // First the in-process mutex, then the FS advisory lock between processes.
        return synchronized(inProcessLock) {
            // Opened inside the monitor, so threads of this process never race on the same lock
            // file.
            val raf = try {
                lockFile.parentFile?.mkdirs()
                RandomAccessFile(lockFile, "rw")
            } catch (_: IOException) {
                // Cannot even open the lock file — just run (best-effort, in-process lock remains).
                return@synchronized block()
            }
            raf.use {
                // A null result means timeout, interruption or tryLock failure; the block still
                // runs, guarded only in-process.
                val fileLock = acquire(it.channel)
                try {
                    block()
                } finally {
                    try {
                        // Release errors are swallowed so they never replace the block's result or
                        // exception.
                        fileLock?.release()
                    } catch (_: IOException) {
                    }
                }
            }
        }
    }

    // Polls tryLock() until the deadline; returns null on timeout or interruption,
    // so the caller proceeds without the file lock.
    private fun acquire(channel: FileChannel): FileLock? {
        // With a 3000 ms timeout and 10 ms sleeps, this makes roughly 300 tryLock attempts before
        // giving up.
        val deadline = System.currentTimeMillis() + ACQUIRE_TIMEOUT_MS
        while (true) {
            try {
                channel.tryLock()?.let { return it }
            } catch (_: IOException) {
            }
            if (System.currentTimeMillis() >= deadline) return null
            try { Thread.sleep(RETRY_INTERVAL_MS) } catch (_: InterruptedException) {
                // Restores the interrupt flag so callers further up still see the interruption.
                Thread.currentThread().interrupt(); return null
            }
        }
    }

    private companion object {
        const val ACQUIRE_TIMEOUT_MS = 3_000L
        const val RETRY_INTERVAL_MS = 10L
    }
}
