/*
 * Gives Room a new VlessSubscriptionDatabase_Impl whenever initialize is called.
 */
package com.alletia.shared.core.database.databases

import androidx.room.RoomDatabaseConstructor

@Suppress("NO_ACTUAL_FOR_EXPECT", "EXPECT_ACTUAL_CLASSIFIERS_ARE_IN_BETA_WARNING")
object VlessSubscriptionDatabaseConstructor : RoomDatabaseConstructor<VlessSubscriptionDatabase> {
    override fun initialize(): VlessSubscriptionDatabase = VlessSubscriptionDatabase_Impl()
}
