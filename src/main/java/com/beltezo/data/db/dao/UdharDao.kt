/*
 * Reads and writes the udhar_records table: a live list ordered newest date first with id DESC
 * breaking ties, plus insert, update and delete.
 */
package com.beltezo.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.beltezo.data.db.entities.UdharRecord
import kotlinx.coroutines.flow.Flow

@Dao
interface UdharDao {
    @Query("SELECT * FROM udhar_records ORDER BY date DESC, id DESC")
    fun getAllRecords(): Flow<List<UdharRecord>>

    /** A row with an existing id (a restored backup) replaces that row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecord(record: UdharRecord)

    /**
     * Updates the row whose id matches; when none matches, nothing changes.
     */
    @Update
    suspend fun updateRecord(record: UdharRecord)

    @Delete
    suspend fun deleteRecord(record: UdharRecord)
}
