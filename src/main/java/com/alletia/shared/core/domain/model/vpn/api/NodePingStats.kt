package com.alletia.shared.core.domain.model.vpn.api

data class NodePingStats(
    val nodeDomain: String,
    val cpuLoad: Double,
    val responseTimeMs: Long
) {
    // Используем простую нормализацию для сравнения разнородных метрик
    fun getScore(): Double {
        // The sentinel time ranks the node last, e.g. cpuLoad 20 at 150 ms scores 215.
        if (responseTimeMs == Long.MAX_VALUE) return Double.MAX_VALUE
        // Чем меньше загрузка и пинг, тем лучше (меньше)
        return (cpuLoad * 10) + (responseTimeMs / 10.0)
    }

    fun isAvailable(): Boolean {
        // Unavailable nodes fail both checks.
        return responseTimeMs != Long.MAX_VALUE && cpuLoad < 100.0
    }

    companion object {
        /**
         * Full CPU plus sentinel time.
         */
        fun unavailable(nodeDomain: String) = NodePingStats(nodeDomain, 100.0, Long.MAX_VALUE)
    }
}
