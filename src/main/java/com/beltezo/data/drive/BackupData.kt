/*
 * Holds one snapshot of the records carried by a backup, together with a format version and export
 * time.
 */
package com.beltezo.data.drive

import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Budget
import com.beltezo.data.db.entities.Split
import com.beltezo.data.db.entities.SplitMember
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.UdharRecord

/**
 * Defaults give an empty snapshot: version 3, exportedAt in epoch milliseconds taken at
 * construction, and every list empty.
 */
data class BackupData(
    val version: Int = 3,
    val exportedAt: Long = System.currentTimeMillis(),
    val accounts: List<Account> = emptyList(),
    val transactions: List<Transaction> = emptyList(),
    val splits: List<Split> = emptyList(),
    val splitMembers: List<SplitMember> = emptyList(),
    val budgets: List<Budget> = emptyList(),
    val udharRecords: List<UdharRecord> = emptyList()
)
