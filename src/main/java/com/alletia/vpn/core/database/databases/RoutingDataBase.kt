/*
 * Room database that declares the AppRoutingEntity and LinkRoutingEntity tables at schema version
 * 3. It exposes one DAO per table, and Room builds the implementation through
 * RoutingDataBaseConstructor.
 */
package com.alletia.vpn.core.database.databases

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase
import com.alletia.vpn.core.database.daos.AppsRoutingDao
import com.alletia.vpn.core.database.daos.LinksRoutingDao
import com.alletia.vpn.core.database.entities.AppRoutingEntity
import com.alletia.vpn.core.database.entities.LinkRoutingEntity

@Database(
    entities = [
        AppRoutingEntity::class,
        LinkRoutingEntity::class,
    ],
    version = 3,
)
/**
 * ConstructedBy points Room at the object whose initialize returns the implementation class.
 */
@ConstructedBy(RoutingDataBaseConstructor::class)
abstract class RoutingDataBase : RoomDatabase() {
    abstract fun appsRoutingDao(): AppsRoutingDao

    abstract fun linksRoutingDao(): LinksRoutingDao
}
