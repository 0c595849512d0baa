/*
 * Exposes the udhar records to the UI as a StateFlow and turns user actions into inserts, updates
 * and deletes on UdharDao, each launched in a coroutine on viewModelScope. The update paths work
 * out isSettled, paidAmount and settledAt from the paid and total amounts before writing a copy of
 * the record.
 */
package com.beltezo.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltezo.data.db.dao.UdharDao
import com.beltezo.data.db.entities.UdharRecord
import com.beltezo.data.db.entities.UdharType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class UdharViewModel @Inject constructor(
    private val udharDao: UdharDao
) : ViewModel() {
    /**
     * The DAO stream stays collected for 5000 ms after the last subscriber leaves, so a brief gap
     * does not restart the query; collectors see an empty list until the first emission.
     */
    val allRecords: StateFlow<List<UdharRecord>> = udharDao.getAllRecords()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    fun addRecord(
        type: UdharType,
        personName: String,
        phone: String?,
        amount: Double,
        note: String,
        date: Long,
        dueDate: Long?
    ) {
        viewModelScope.launch {
            udharDao.insertRecord(UdharRecord(
                type = type,
                personName = personName.trim(),
                phone = phone?.trim()?.ifBlank { null },
                amount = amount,
                note = note.trim(),
                date = date,
                dueDate = dueDate
            ))
        }
    }

    fun updateRecord(record: UdharRecord) {
        viewModelScope.launch {
            // A settledAt that is already set is kept, so saving a settled record again does not
            // move its settle time; it becomes null once paidAmount drops below amount.
            val isFullySettled = record.paidAmount >= record.amount
            udharDao.updateRecord(record.copy(
                isSettled = isFullySettled,
                settledAt = if (isFullySettled) (record.settledAt ?: System.currentTimeMillis()) else null
            ))
        }
    }

    /** Record a partial/full payment. paymentAmount is added to the amount already paid. */
    fun recordPayment(record: UdharRecord, paymentAmount: Double) {
        // Zero or negative payments are ignored before any coroutine starts.
        if (paymentAmount <= 0.0) return
        viewModelScope.launch {
            // Example: amount 100, paid 99.9995 + 0 → stays 99.9995, which is ≥ 99.999, so it
            // counts as settled and paidAmount is snapped to exactly 100.
            val capped = (record.paidAmount + paymentAmount).coerceAtMost(record.amount)
            val isSettled = capped >= record.amount - 0.001
            udharDao.updateRecord(record.copy(
                paidAmount = if (isSettled) record.amount else capped,
                isSettled = isSettled,
                settledAt = if (isSettled) System.currentTimeMillis() else null
            ))
        }
    }

    fun markSettled(record: UdharRecord) {
        viewModelScope.launch {
            // Toggles the state, and reopening resets paidAmount to 0.0 rather than restoring
            // earlier partial payments.
            val toSettle = !record.isSettled
            udharDao.updateRecord(record.copy(
                isSettled = toSettle,
                paidAmount = if (toSettle) record.amount else 0.0,
                settledAt = if (toSettle) System.currentTimeMillis() else null
            ))
        }
    }

    fun deleteRecord(record: UdharRecord) {
        viewModelScope.launch {
            udharDao.deleteRecord(record)
        }
    }
}
