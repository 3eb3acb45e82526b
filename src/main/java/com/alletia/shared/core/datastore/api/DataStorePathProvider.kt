/*
 * Maps a store name to a file path string.
 */
package com.alletia.shared.core.datastore.api

interface DataStorePathProvider {

    fun producePath(name: String): String
}
