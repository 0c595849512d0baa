/*
 * Combines the expense and income category name lists into one pair, expense first, leaving both
 * lists unchanged.
 */
package com.beltezo.viewmodel

private class CategoryNamesCombiner : suspend (List<String>, List<String>) -> Pair<List<String>, List<String>> {
    override suspend fun invoke(
        expenseNames: List<String>,
        incomeNames: List<String>,
    ): Pair<List<String>, List<String>> = expenseNames to incomeNames
}
