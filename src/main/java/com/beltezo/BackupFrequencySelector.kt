/*
 * Wraps the onboarding view model as a plain function, so that each chosen backup frequency is
 * forwarded to selectBackupFrequency.
 */
package com.beltezo

import com.beltezo.data.drive.BackupFrequency
import com.beltezo.viewmodel.OnboardingViewModel

private class BackupFrequencySelector(private val viewModel: OnboardingViewModel) : (BackupFrequency) -> Unit {
    override fun invoke(frequency: BackupFrequency) = viewModel.selectBackupFrequency(frequency)
}
