/*
 * Exposes the split database to the UI: a live list of splits, each split's members, and
 * coroutine-launched writes that create a split with equal shares, toggle a member's paid state or
 * delete a split.
 */
package com.beltezo.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltezo.data.db.dao.SplitDao
import com.beltezo.data.db.entities.Split
import com.beltezo.data.db.entities.SplitMember
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SplitViewModel @Inject constructor(
    private val splitDao: SplitDao
) : ViewModel() {

    /**
     * Starts with an empty list until the query emits, and keeps the query running for 5 seconds
     * after the last collector leaves.
     */
    val allSplits: StateFlow<List<Split>> = splitDao.getAllSplits()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun getMembersForSplit(splitId: Int): Flow<List<SplitMember>> = splitDao.getMembersForSplit(splitId)

    fun createSplit(title: String, totalAmount: Double, memberNames: List<String>) {
        viewModelScope.launch {
            // The split is inserted first so its returned id can be stamped on every member row.
            val splitId = splitDao.insertSplit(Split(title = title, totalAmount = totalAmount, splitType = 0)).toInt()
            // Shares are equal, so 100.0 over three names gives each about 33.33.
            val perHead = totalAmount / memberNames.size
            val members = memberNames.map { SplitMember(splitId = splitId, name = it, amount = perHead) }
            splitDao.insertSplitMembers(members)
        }
    }

    fun toggleMemberPaid(member: SplitMember) {
        viewModelScope.launch {
            // The new state is derived from the passed-in member, so marking paid records the
            // current time and unmarking clears it to null.
            splitDao.markMemberPaid(member.id, !member.isPaid, if (!member.isPaid) System.currentTimeMillis() else null)
        }
    }

    fun deleteSplit(split: Split) {
        viewModelScope.launch { splitDao.deleteSplit(split) }
    }
}
