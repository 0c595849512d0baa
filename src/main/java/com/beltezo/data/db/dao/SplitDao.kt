/*
 * Reads and writes shared bills and their members. The bill list and each bill's members are live
 * Flows, and paying a member is a single targeted update.
 */
package com.beltezo.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.beltezo.data.db.entities.Split
import com.beltezo.data.db.entities.SplitMember
import kotlinx.coroutines.flow.Flow

@Dao
interface SplitDao {
    /**
     * Newest date first; bills with the same date fall back to id DESC, so their order is stable.
     */
    @Query("SELECT * FROM splits ORDER BY date DESC, id DESC")
    fun getAllSplits(): Flow<List<Split>>

    @Query("SELECT * FROM split_members WHERE splitId = :splitId ORDER BY id ASC")
    fun getMembersForSplit(splitId: Int): Flow<List<SplitMember>>

    /** A row with an existing id (a restored backup) replaces that row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSplit(split: Split): Long

    /**
     * A member row whose id already exists replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSplitMembers(members: List<SplitMember>)

    /**
     * Sets the paid flag and its time in one statement; paidAt may be null, for example when
     * unmarking.
     */
    @Query("UPDATE split_members SET isPaid = :isPaid, paidAt = :paidAt WHERE id = :memberId")
    suspend fun markMemberPaid(memberId: Int, isPaid: Boolean, paidAt: Long?)

    @Delete
    suspend fun deleteSplit(split: Split)
}
