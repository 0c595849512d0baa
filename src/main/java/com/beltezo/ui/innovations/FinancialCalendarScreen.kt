package com.beltezo.ui.innovations

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.beltezo.Screen
import com.beltezo.ui.budget.BudgetScreenBackButton
import com.beltezo.viewmodel.TransactionViewModel
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A month calendar of the ledger: days with transactions are marked, and picking a day lists
 * that day's transactions under the month. Opens on today.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FinancialCalendarScreen(
    navController: NavController,
    viewModel: TransactionViewModel = hiltViewModel()
) {
    val transactions by viewModel.allTransactions.collectAsState()
    val accounts = viewModel.accounts.collectAsState()
    var monthOffset by remember { mutableIntStateOf(0) }
    var selectedDay by remember { mutableIntStateOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) }

    val month = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.MONTH, monthOffset)
    }
    val monthStart = month.timeInMillis
    val nextMonthStart = (month.clone() as Calendar).apply { add(Calendar.MONTH, 1) }.timeInMillis
    val daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH)
    val day = selectedDay.coerceAtMost(daysInMonth)
    val dayCalendar = Calendar.getInstance()
    val byDay = transactions.filter { it.date in monthStart until nextMonthStart }.groupBy {
        dayCalendar.timeInMillis = it.date
        dayCalendar.get(Calendar.DAY_OF_MONTH)
    }
    // Blank cells before the 1st, so each day falls under its weekday.
    val leadingBlanks = (month.get(Calendar.DAY_OF_WEEK) - month.firstDayOfWeek + 7) % 7
    val weekdayNames = DateFormatSymbols.getInstance().shortWeekdays
    val weekdays = (0 until 7).map { weekdayNames[(month.firstDayOfWeek - 1 + it) % 7 + 1] }
    val cells = List(leadingBlanks) { 0 } + (1..daysInMonth)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(Screen.FinancialCalendar.label) },
                navigationIcon = { BudgetScreenBackButton(navController) }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                    IconButton(onClick = { monthOffset-- }) {
                        Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Previous month")
                    }
                    Text(SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(Date(monthStart)), fontWeight = FontWeight.Bold, fontSize = 18.sp)
                    IconButton(onClick = { monthOffset++ }) {
                        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "Next month")
                    }
                }
            }
            item {
                Column {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        weekdays.forEach {
                            Text(it, modifier = Modifier.weight(1f), textAlign = TextAlign.Center, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                    cells.chunked(7).forEach { week ->
                        Row(modifier = Modifier.fillMaxWidth()) {
                            week.forEach { cellDay ->
                                if (cellDay == 0) {
                                    Spacer(Modifier.weight(1f))
                                } else {
                                    CalendarDayCell(
                                        day = cellDay,
                                        isSelected = cellDay == day,
                                        hasTransactions = byDay.containsKey(cellDay),
                                        onClick = { selectedDay = cellDay },
                                        modifier = Modifier.weight(1f)
                                    )
                                }
                            }
                            repeat(7 - week.size) { Spacer(Modifier.weight(1f)) }
                        }
                    }
                }
            }
            item {
                val selectedDate = (month.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, day) }.time
                Text(
                    "Transactions on ${SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(selectedDate)}",
                    fontWeight = FontWeight.Bold
                )
            }
            val dayTransactions = byDay[day].orEmpty()
            if (dayTransactions.isEmpty()) {
                item { Text("No transactions on this day", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            financialCalendarTransactionItems(dayTransactions, accounts)
        }
    }
}

/** One day of the month grid; a dot marks a day with transactions. */
@Composable
private fun CalendarDayCell(
    day: Int,
    isSelected: Boolean,
    hasTransactions: Boolean,
    onClick: () -> Unit,
    modifier: Modifier
) {
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .padding(2.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                "$day",
                color = if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                fontWeight = if (hasTransactions) FontWeight.Bold else FontWeight.Normal
            )
            if (hasTransactions) {
                Box(
                    Modifier
                        .size(5.dp)
                        .clip(CircleShape)
                        .background(if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary)
                )
            }
        }
    }
}
