/*
 * Stores each emitted pair as the wizard's known expense and income category lists and recomputes
 * which categories of the selected parsed rows are new against them.
 */
package com.beltezo.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class DetectedCategoriesCollector(
    private val model: ImportViewModel
) : FlowCollector<Pair<List<String>, List<String>>> {

    override suspend fun emit(value: Pair<List<String>, List<String>>) {
        val (expenseCats, incomeCats) = value
        model._uiState.update { current ->
            val selectedRows = current.parsedRows.filter { it.isSelected }
            current.copy(
                knownExpenseCategories = expenseCats,
                knownIncomeCategories = incomeCats,
                newCategoriesDetected = model.categoryRegistry.detectNewCategories(
                    selectedRows, expenseCats, incomeCats
                )
            )
        }
    }

}
