package com.beltezo.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltezo.data.db.dao.AccountDao
import com.beltezo.data.db.entities.Account
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Accounts screen: lists the accounts with their balances, adds and edits them.
 */
@HiltViewModel
class AccountViewModel @Inject constructor(
    private val accountDao: AccountDao
) : ViewModel() {

    val accounts: StateFlow<List<Account>> = accountDao.getAllAccounts()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun addAccount(name: String, bank: String, balance: Double) {
        viewModelScope.launch {
            accountDao.insertAccount(Account(name = name, bank = bank, balance = balance))
        }
    }

    /** insertAccount replaces the row that has the same id. */
    fun updateAccount(account: Account) {
        viewModelScope.launch { accountDao.insertAccount(account) }
    }
}
