package com.beltezo.ui.innovations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.ui.budget.BudgetScreenBackButton
import com.beltezo.ui.dashboard.formatAmount
import com.beltezo.viewmodel.TransactionViewModel
import java.util.Calendar
import kotlin.math.pow

/**
 * Two what-ifs on the ledger's numbers: a purchase on EMI (monthly instalment, interest, and whether
 * the average monthly surplus covers it) and a monthly SIP compounded over 10 years.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WhatIfSimulatorScreen(
    navController: NavController,
    viewModel: TransactionViewModel = hiltViewModel()
) {
    val transactions by viewModel.allTransactions.collectAsState()
    val price = remember { mutableStateOf("") }
    val rate = remember { mutableStateOf("") }
    val tenure = remember { mutableStateOf("") }
    val sip = remember { mutableStateOf("") }
    val sipReturn = remember { mutableStateOf("") }

    // Income less spending, averaged over the months that have transactions.
    val monthlySurplus = remember(transactions) {
        val months = transactions.map { t ->
            Calendar.getInstance().apply { timeInMillis = t.date }.let { it.get(Calendar.YEAR) * 12 + it.get(Calendar.MONTH) }
        }.distinct().size
        val net = transactions.filter { it.type == TransactionType.CREDIT }.sumOf { it.amount } -
            transactions.filter { it.type == TransactionType.DEBIT }.sumOf { it.amount }
        if (months == 0) 0.0 else net / months
    }
    val principal = price.value.toDoubleOrNull()
    val months = tenure.value.toIntOrNull()
    val monthlyRate = (rate.value.toDoubleOrNull() ?: 0.0) / 12 / 100
    val emi = if (principal == null || months == null || months <= 0) null
        else if (monthlyRate == 0.0) principal / months
        else principal * monthlyRate * (1 + monthlyRate).pow(months) / ((1 + monthlyRate).pow(months) - 1)
    val sipAmount = sip.value.toDoubleOrNull()
    val sipRate = (sipReturn.value.toDoubleOrNull() ?: 0.0) / 12 / 100
    val sipValue = sipAmount?.let { if (sipRate == 0.0) it * 120 else it * ((1 + sipRate).pow(120) - 1) / sipRate * (1 + sipRate) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("What-If Simulator") },
                navigationIcon = { BudgetScreenBackButton(navController) }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text("Big purchase on EMI", fontWeight = FontWeight.Bold)
            numberField(price, "Purchase price (\u20B9)")
            numberField(rate, "Interest rate (% a year)")
            numberField(tenure, "Tenure (months)")
            if (emi != null && principal != null && months != null) {
                Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("Monthly EMI: ${formatAmount(emi)}", fontWeight = FontWeight.Bold)
                        Text("Total interest: ${formatAmount(emi * months - principal)}")
                        Text("Your average monthly surplus: ${formatAmount(monthlySurplus)}")
                        Text(
                            if (emi <= monthlySurplus) "Affordable: the EMI fits in your monthly surplus"
                            else "Not affordable: the EMI is ${formatAmount(emi - monthlySurplus)} more than your monthly surplus"
                        )
                    }
                }
            }
            Text("10-year SIP", fontWeight = FontWeight.Bold)
            numberField(sip, "Monthly SIP (\u20B9)")
            numberField(sipReturn, "Expected return (% a year)")
            if (sipAmount != null && sipValue != null) {
                Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("Invested in 10 years: ${formatAmount(sipAmount * 120)}")
                        Text("Value after 10 years: ${formatAmount(sipValue)}", fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

@Composable
private fun numberField(value: MutableState<String>, label: String) {
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        modifier = Modifier.fillMaxWidth()
    )
}
