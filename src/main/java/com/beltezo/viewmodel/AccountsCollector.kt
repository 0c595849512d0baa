/*
 * Feeds each emitted account list into ImportViewModel's ui state and keeps the chosen account
 * valid against that list.
 */
package com.beltezo.viewmodel

import com.beltezo.data.db.entities.Account
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class AccountsCollector(private val model : ImportViewModel) : FlowCollector <List<Account>>{
    override suspend fun emit(accounts : List<Account>) {
        model._uiState.update { current ->
            val selectedId = if (current.selectedAccountId != null && accounts.any { it.id == current.selectedAccountId }) {
                current.selectedAccountId
            } else null
            current.copy(
                accounts = accounts,
                selectedAccountId = selectedId ?: accounts.firstOrNull()?.id
            )
        }
    }
}
