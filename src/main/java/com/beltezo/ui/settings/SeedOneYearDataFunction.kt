/*
 * Function object that forwards each call to the view model's seedOneYearData.
 */
package com.beltezo.ui.settings

import com.beltezo.viewmodel.SettingsViewModel

internal class SeedOneYearDataFunction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.seedOneYearData()
    }
}
