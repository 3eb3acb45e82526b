/*
 * Stores VPN routing preferences through a local data source and reads country-level routing data
 * from two bundled geo asset files. Boolean flags pass straight through as flows. The two
 * exclusion lists are saved as one comma-separated string and split back into lists on read. Every
 * setter and both asset readers catch exceptions and return them inside a Result, so callers
 * receive failures as values. The asset readers switch to the IO dispatcher, open the file through
 * readAsset, and walk its protobuf fields with a separate ProtoReader for each nested entry.
 */
package com.alletia.vpn.core.data.vpn.routing.repository

import co.touchlab.kermit.Logger

import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.data.repository.vpn.routing.GeoAssetProvider
import com.alletia.shared.core.util.proto.ProtoReader
import com.alletia.vpn.core.data.vpn.routing.dataSource.RoutingLocalDataSource
import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import okio.buffer

/**
 * Реализация [RoutingRepository].
 * Комбинирует хранение через [RoutingLocalDataSource]
 * с чтением geo-ассетов через [GeoAssetProvider].
 */
class RoutingRepositoryImpl(
    private val geoAssetProvider: GeoAssetProvider,
    private val dataSource: RoutingLocalDataSource
) : RoutingRepository {

    /**
     * Used only by the setters' catch blocks, to log the failing operation's name before the
     * exception is wrapped.
     */
    private val logger = Logger.withTag(TAG)

    private companion object {
        private const val TAG = "RoutingRepositoryImpl"

        // Пути к geo-ассетам
        private const val GEO_IP_ASSET_PATH = "xray_geo/geoip.dat"
        private const val GEO_SITE_ASSET_PATH = "xray_geo/geosite.dat"

        // Лимит доменов на страну в geosite
        private const val MAX_GEOSITES_PER_COUNTRY = 50

        // geosite — поля GeoSiteList / GeoSite
        private const val FIELD_GEO_SITE_LIST_ENTRY = 1   // repeated GeoSite entry
        // Field 1 appears both in the outer list and in the inner entry, but each nesting level
        // gets its own reader, so the shared number never clashes.
        private const val FIELD_GEO_SITE_COUNTRY_CODE = 1 // string country_code
        private const val FIELD_GEO_SITE_DOMAIN_ENTRY = 2 // repeated Domain domain
        // This field number 2 is read inside a Domain message, not inside GeoSite, so it does not
        // collide with the domain-entry number above.
        private const val FIELD_GEO_SITE_DOMAIN_VALUE = 2 // string value (поле Domain)

        // geoip — поля GeoIPList / GeoIP
        private const val FIELD_GEO_IP_LIST_ENTRY = 1    // repeated GeoIP entry
        private const val FIELD_GEO_IP_COUNTRY_CODE = 1  // string country_code
    }

    // ── Состояние VPN ─────────────────────────────────────────────────────────

    override fun getRoutingEnabled(): Flow<Boolean> =
        dataSource.routingEnabled

    /**
     * Reports success only when the save returns without throwing; any exception is logged and
     * returned as a failure.
     */
    override suspend fun setRoutingEnabled(enabled: Boolean): Result<Unit> =
        try {
            dataSource.saveRoutingEnabled(enabled)
            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "setRoutingEnabled" }
            Result.failure(e)
        }

    // ── Geo-поиск ─────────────────────────────────────────────────────────────

    override suspend fun getXrayGeoIP(): Result<List<String>> =
        withContext(ioDispatcher) {
            // runCatching turns open or parse errors, such as a missing asset, into Result.failure
            // instead of throwing to the caller.
            runCatching {
                readAsset(GEO_IP_ASSET_PATH) { protoReader ->
                    parseGeoIpCountryCodes(protoReader)
                }
            }
        }

    override suspend fun getXrayGeoSite(): Result<Map<String, List<String>>> =
        withContext(ioDispatcher) {
            runCatching {
                readAsset(GEO_SITE_ASSET_PATH) { protoReader ->
                    parseGeoSiteEntries(protoReader)
                }
            }
        }

    /**
     * Открывает ассет, передаёт [ProtoReader] в [block] и всегда закрывает источник.
     */
    private fun <T> readAsset(path: String, block: (ProtoReader) -> T): T {
        // Wraps the provider's source in an okio buffer for ProtoReader; closing the buffered
        // source in finally also closes the wrapped one.
        val bufferedSource = geoAssetProvider.open(path).buffer()
        try {
            // The whole parse runs inside block before the source is closed, so the returned value
            // must not depend on the reader.
            return block(ProtoReader(bufferedSource))
        } finally {
            bufferedSource.close()
        }
    }

    // ── Исключения ────────────────────────────────────────────────────────────

    override fun getExcludedDomainZones(): Flow<List<String>> =
        dataSource.excludedDomainZones.map { stored ->
            stored.toStoredList()
        }

    /**
     * An empty list is stored as an empty string; otherwise items are joined with ", ", e.g.
     * ["ru", "by"] becomes "ru, by", which toStoredList splits back into ["ru", "by"].
     */
    override suspend fun setExcludedDomainZones(value: List<String>): Result<Unit> =
        try {
            if (value.isEmpty()) {
                dataSource.saveExcludedDomainZones("")
            } else {
                dataSource.saveExcludedDomainZones(value.joinToString(", "))
            }
            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "setExcludedDomainZones" }
            Result.failure(e)
        }

    /**
     * Reads the same comma-separated format that setExcludedGeoSites writes, so blank or
     * whitespace-only items disappear on the way back.
     */
    override fun getExcludedGeoSites(): Flow<List<String>> =
        dataSource.excludedGeoSites.map { stored ->
            stored.toStoredList()
        }

    override suspend fun setExcludedGeoSites(value: List<String>): Result<Unit> =
        try {
            if (value.isEmpty()) {
                dataSource.saveExcludedGeoSites("")
            } else {
                dataSource.saveExcludedGeoSites(value.joinToString(", "))
            }
            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "setExcludedGeoSites" }
            Result.failure(e)
        }

    override fun isExcludedGeoSitesSynced(): Flow<Boolean> =
        dataSource.excludedGeoSitesSynced

    override suspend fun setExcludedGeoSitesSynced(synced: Boolean): Result<Unit> =
        try {
            dataSource.saveExcludedGeoSitesSynced(synced)
            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "setExcludedGeoSitesSynced" }
            Result.failure(e)
        }

    // ── Блокировка рекламы ────────────────────────────────────────────────────

    override fun getAdBlockEnabled(): Flow<Boolean> =
        dataSource.adBlockEnabled

    override suspend fun setAdBlockEnabled(enabled: Boolean): Result<Unit> =
        try {
            dataSource.saveAdBlockEnabled(enabled)
            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "setAdBlockEnabled" }
            Result.failure(e)
        }

    // ── Дефолтные доменные зоны ───────────────────────────────────────────────

    /**
     * Флаг: дефолтные доменные зоны уже были применены хотя бы один раз.
     */
    override fun isDefaultDomainZonesApplied(): Flow<Boolean> =
        dataSource.defaultDomainZonesApplied

    override suspend fun setDefaultDomainZonesApplied(applied: Boolean): Result<Unit> =
        try {
            dataSource.saveDefaultDomainZonesApplied(applied)
            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "setDefaultDomainZonesApplied" }
            Result.failure(e)
        }

    // ── Парсинг GeoIP ─────────────────────────────────────────────────────────

    /**
     * Парсит geoip.dat потоково.
     * Извлекаем только поле country_code (field 1) из каждой GeoIP-записи.
     *
     * @return список кодов стран в нижнем регистре ("ru", "us", "de", ...)
     */
    private fun parseGeoIpCountryCodes(protoReader: ProtoReader): List<String> {
        // Codes are appended in file order and duplicates are kept, because no distinct step runs
        // here.
        val codes = mutableListOf<String>()

        // Loops over top-level fields until the reader is exhausted; any field other than the list
        // entry is skipped, so other fields do not stop the parse.
        while (!protoReader.isAtEnd) {
            val tag = protoReader.readTag()
            if (ProtoReader.fieldNumber(tag) == FIELD_GEO_IP_LIST_ENTRY) {
                // Each entry is taken as a byte array and parsed by its own reader, so returning
                // early inside extractCountryCode cannot leave the outer reader partway through an
                // entry.
                val entryBytes = protoReader.readByteArray()
                val entryReader = ProtoReader.of(entryBytes)
                val countryCode = extractCountryCode(entryReader)
                // Entries with no country code field are dropped; the others are lowercased, e.g.
                // "RU" becomes "ru".
                if (countryCode != null) codes += countryCode.lowercase()
            } else {
                protoReader.skipField(tag)
            }
        }

        return codes
    }

    /**
     * Извлекает поле country_code (field 1) из вложенной GeoIP-записи.
     */
    private fun extractCountryCode(protoReader: ProtoReader): String? {
        while (!protoReader.isAtEnd) {
            val tag = protoReader.readTag()
            if (ProtoReader.fieldNumber(tag) == FIELD_GEO_IP_COUNTRY_CODE) {
                // Returns on the first country code field, and later fields of the entry are never
                // read; the outer reader has already consumed the full entry bytes, so parsing of
                // the list continues correctly.
                return protoReader.readString()
            }
            protoReader.skipField(tag)
        }
        // Reached only when the entry ends without field 1.
        return null
    }

    // ── Парсинг GeoSite ───────────────────────────────────────────────────────

    /**
     * Парсит geosite.dat потоково.
     * Извлекаем country_code (field 1) и значения доменов (field 2)
     * из каждой GeoSite-записи (GeoSiteList.entry, field 1).
     *
     * Ограничиваем до [MAX_GEOSITES_PER_COUNTRY] доменов на страну.
     *
     * @return Map<кодСтраны, список доменов>
     */
    private fun parseGeoSiteEntries(protoReader: ProtoReader): Map<String, List<String>> {
        val result = mutableMapOf<String, List<String>>()

        while (!protoReader.isAtEnd) {
            val tag = protoReader.readTag()
            if (ProtoReader.fieldNumber(tag) == FIELD_GEO_SITE_LIST_ENTRY) {
                val entryBytes = protoReader.readByteArray()
                val entryReader = ProtoReader.of(entryBytes)
                // Entries without a country code are skipped via continue.
                val parsed = parseGeoSiteEntry(entryReader) ?: continue
                val (countryCode, domains) = parsed
                if (domains.isNotEmpty()) {
                    // A later entry with the same lowercased code replaces the earlier one instead
                    // of merging domains; entries whose domain list is empty are never stored.
                    result[countryCode.lowercase()] = domains
                }
            } else {
                protoReader.skipField(tag)
            }
        }

        return result
    }

    /**
     * Парсит одну GeoSite-запись: извлекает country_code (field 1)
     * и список доменных значений (field 2, повторяющийся) с лимитом.
     *
     * @return Pair(countryCode, domains) или null, если country_code не найден
     */
    private fun parseGeoSiteEntry(protoReader: ProtoReader): Pair<String, List<String>>? {
        // The country code may appear anywhere among the entry's fields, so it is held until the
        // loop ends.
        var countryCode: String? = null
        val domains = mutableListOf<String>()

        while (!protoReader.isAtEnd) {
            val tag = protoReader.readTag()
            when (ProtoReader.fieldNumber(tag)) {
                // If the field repeats, the last value wins.
                FIELD_GEO_SITE_COUNTRY_CODE -> countryCode = protoReader.readString()
                FIELD_GEO_SITE_DOMAIN_ENTRY -> {
                    val domainBytes = protoReader.readByteArray()
                    val domainReader = ProtoReader.of(domainBytes)
                    // The domain bytes are read above even after the cap is reached, so the reader
                    // keeps advancing past each Domain; only extraction of the value is skipped.
                    // Example: once 50 domains are collected, a 51st Domain is consumed and
                    // ignored.
                    if (domains.size < MAX_GEOSITES_PER_COUNTRY) {
                        // Domains without a value field are not added and do not count toward the
                        // cap.
                        extractGeoSiteDomain(domainReader)?.let(domains::add)
                    }
                }
                else -> protoReader.skipField(tag)
            }
        }

        // distinct runs after the cap, so duplicates among the first 50 values leave fewer than 50
        // domains. The code is lowercased again in parseGeoSiteEntries, which does not change it.
        return countryCode?.let { it.lowercase() to domains.distinct() }
    }

    /**
     * Извлекает поле value (field 2, string) из вложенной записи Domain.
     */
    private fun extractGeoSiteDomain(protoReader: ProtoReader): String? {
        // Uses the same first-match pattern as extractCountryCode, but looks for field 2 inside a
        // Domain message.
        while (!protoReader.isAtEnd) {
            val tag = protoReader.readTag()
            if (ProtoReader.fieldNumber(tag) == FIELD_GEO_SITE_DOMAIN_VALUE) {
                return protoReader.readString()
            }
            protoReader.skipField(tag)
        }
        return null
    }

    /**
     * Reverses the ", " join used by the setters; a blank string yields an empty list rather than
     * a list holding one empty item.
     */
    private fun String.toStoredList(): List<String> {
        if (isBlank()) return emptyList()
        // Splitting on "," alone and trimming each piece means "ru, by" and "ru,by" both give
        // ["ru", "by"], and "ru,,by" gives the same result because empty pieces are filtered out.
        return split(",").map { it.trim() }.filter { it.isNotBlank() }
    }
}
