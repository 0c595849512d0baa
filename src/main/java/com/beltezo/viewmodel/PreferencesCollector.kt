/*
 * Copies the last import's stored batch id, row count and balance flag into the ui state on every
 * preferences emission.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class PreferencesCollector(private val model : ImportViewModel) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        // Missing keys give a null batch id, a count of 0 and false for the balance flag.
        model._uiState.update { current ->
            current.copy(
                lastImportedBatchId = prefs[SettingsKeys.LAST_IMPORT_BATCH_ID],
                lastImportedCount = prefs[SettingsKeys.LAST_IMPORT_COUNT] ?: 0,
                lastImportedAdjustedBalance = prefs[SettingsKeys.LAST_IMPORT_ADJUSTED_BAL] ?: false
            )
        }
    }
}
