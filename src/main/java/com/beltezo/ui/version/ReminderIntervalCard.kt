/*
 * Renders a card with one radio button per reminder interval and applies a tapped choice at once.
 * The selected interval is held in caller-owned MutableState. A tap writes that state, and
 * recomposition then moves the radio mark and the bold label. The same tap reads the current
 * update check state and either snoozes the reported update or only saves the setting through the
 * update manager. A confirmation snackbar then runs on the caller's coroutine scope, because
 * showSnackbar suspends and the click handler cannot.
 */
package com.beltezo.ui.version

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.beltezo.updater.AppUpdateManager
import com.beltezo.updater.ReminderInterval
import com.beltezo.updater.UpdateCheckState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * All state and services come from the caller and the card keeps none of its own, so the caller
 * must hold selectedInterval and checkState across recompositions.
 */
@Composable
fun LazyItemScope.ReminderIntervalCard(
    selectedInterval: MutableState<ReminderInterval>,
    updateManager: AppUpdateManager,
    coroutineScope: CoroutineScope,
    checkState: State<UpdateCheckState>,
    snackbarHostState: SnackbarHostState
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text("Update Reminder Preferences", fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(
                "Control how frequently Gullak prompts you when a newer version is released:",
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
                fontSize = 12.sp
            )
            // Rows follow the enum's declaration order from values(), so a new ReminderInterval
            // constant gets its own row with no other change here.
            ReminderInterval.values().forEach { interval ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Selection comes from an equality test against selectedInterval, so only the
                    // button matching the stored enum value shows as selected.
                    RadioButton(
                        selected = selectedInterval.value == interval,
                        onClick = {
                            selectedInterval.value = interval
                            val currentCheckState = checkState.value
                            if (currentCheckState is UpdateCheckState.Available) {
                                // Only an update already reported as available is snoozed; in any
                                // other state the choice is only saved.
                                updateManager.snoozeUpdate(currentCheckState.info, interval)
                            } else {
                                // Any state other than Available carries no update info to snooze,
                                // so only the preference is stored.
                                updateManager.saveReminderSetting(interval)
                            }
                            coroutineScope.launch {
                                // This is launched rather than awaited because showSnackbar
                                // suspends until the snackbar is dismissed; it shows the same
                                // label drawn beside the button.
                                snackbarHostState.showSnackbar("Reminder interval set to ${interval.label}")
                            }
                        }
                    )
                    Spacer(Modifier.width(8.dp))
                    // The bold weight uses the radio's own selection test, so the label and the
                    // button change together on recomposition.
                    Text(
                        interval.label,
                        fontSize = 13.sp,
                        fontWeight = if (selectedInterval.value == interval) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }
    }
}
