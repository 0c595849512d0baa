/*
 * Confirms a date picker choice by merging the picked calendar day into selectedDateMillis,
 * keeping the previously chosen time of day, and then closes the picker.
 */
package com.beltezo.ui.components

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import java.util.Calendar
import java.util.TimeZone

@OptIn(ExperimentalMaterial3Api::class)
internal class DatePickerConfirmButton(
    private val datePickerState: DatePickerState,
    private val selectedDateMillis: MutableState<Long>,
    private val showDatePicker: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        TextButton(onClick = {
            // The picker reports the day in UTC; copy only the date onto the current local time of day
            datePickerState.selectedDateMillis?.let { utcMillis ->
                val utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                // Reading the fields in UTC is essential. A pick of the 5th arrives as 00:00 UTC,
                // and in a UTC-5 zone that same instant reads as 19:00 on the 4th.
                utcCal.timeInMillis = utcMillis
                val localCal = Calendar.getInstance()
                // Starting from the current selection preserves its hour and minute. With an
                // earlier value of 14:30, picking the 5th yields the 5th at 14:30 local time.
                localCal.timeInMillis = selectedDateMillis.value
                localCal.set(Calendar.YEAR, utcCal.get(Calendar.YEAR))
                localCal.set(Calendar.MONTH, utcCal.get(Calendar.MONTH))
                localCal.set(Calendar.DAY_OF_MONTH, utcCal.get(Calendar.DAY_OF_MONTH))
                // If the picker has no selection, the value is left untouched and the dialog still
                // closes.
                selectedDateMillis.value = localCal.timeInMillis
            }
            showDatePicker.value = false
        }) { Text("OK") }
    }
}
