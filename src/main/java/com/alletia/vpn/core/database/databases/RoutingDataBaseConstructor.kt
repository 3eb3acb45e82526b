/*
 * Room calls initialize to obtain the database; each call returns a new RoutingDataBase_Impl.
 */
package com.alletia.vpn.core.database.databases

import androidx.room.RoomDatabaseConstructor

object RoutingDataBaseConstructor : RoomDatabaseConstructor<RoutingDataBase> {
    override fun initialize(): RoutingDataBase = RoutingDataBase_Impl()
}
