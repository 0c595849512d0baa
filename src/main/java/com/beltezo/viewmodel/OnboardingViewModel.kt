/*
 * Mirrors two stored settings into state flows: whether onboarding is finished and which backup
 * frequency is chosen. The init collector keeps both flows in step with the DataStore for the
 * model's lifetime, so writes from either action come back through it. Choosing a frequency
 * updates the flow at once, then saves it and reschedules backups. Completing onboarding saves the
 * current frequency with the completion flag and schedules again.
 */
package com.beltezo.viewmodel

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltezo.data.drive.AutoBackupScheduler
import com.beltezo.data.drive.BackupFrequency
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Null until the first DataStore read arrives, so observers can tell "not loaded yet" from
     * false.
     */
    private val _isOnboardingCompleted = MutableStateFlow<Boolean?>(null)
    val isOnboardingCompleted: StateFlow<Boolean?> = _isOnboardingCompleted.asStateFlow()

    private val _selectedFrequency = MutableStateFlow(BackupFrequency.DAILY)
    val selectedFrequency: StateFlow<BackupFrequency> = _selectedFrequency.asStateFlow()

    init {
        viewModelScope.launch {
            context.dataStore.data
                .map {
                    val isCompleted = it[SettingsKeys.ONBOARDING_COMPLETED] ?: false
                    val freqString = it[SettingsKeys.BACKUP_FREQUENCY] ?: BackupFrequency.DAILY.name
                    // An unknown or stale stored name falls back to DAILY instead of ending the
                    // collector with an exception.
                    val freq = try { BackupFrequency.valueOf(freqString) } catch (e: Exception) { BackupFrequency.DAILY }
                    Pair(isCompleted, freq)
                }
                .collect { (isCompleted, freq) ->
                    _isOnboardingCompleted.value = isCompleted
                    _selectedFrequency.value = freq
                }
        }
    }

    fun selectBackupFrequency(frequency: BackupFrequency) {
        _selectedFrequency.value = frequency
        // The edit suspends until it finishes, so scheduling runs only after the new frequency is
        // saved.
        viewModelScope.launch {
            context.dataStore.edit {
                it[SettingsKeys.BACKUP_FREQUENCY] = frequency.name
            }
            AutoBackupScheduler.schedule(context, frequency)
        }
    }

    fun completeOnboarding() {
        viewModelScope.launch {
            // Saves the frequency again even if it is already stored, so the completion flag is
            // always written with a saved choice.
            val freq = _selectedFrequency.value
            context.dataStore.edit {
                it[SettingsKeys.BACKUP_FREQUENCY] = freq.name
                it[SettingsKeys.ONBOARDING_COMPLETED] = true
            }
            AutoBackupScheduler.schedule(context, freq)
        }
    }
}
