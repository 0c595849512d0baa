/*
 * Wraps the demo-data controls in a SettingsCard as a lazy list item, passing the view model, UI
 * state and both state holders through unchanged.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.beltezo.viewmodel.SettingsUiState
import com.beltezo.viewmodel.SettingsViewModel

/**
 * Declared on LazyItemScope, so it can only be called from inside a lazy list item block.
 */
@Composable
internal fun LazyItemScope.DemoDataSettingsItem(
    viewModel: SettingsViewModel,
    uiState: State<SettingsUiState>,
    pendingSensitiveAction: MutableState<SensitiveAction?>,
    showConfirmClearAll: MutableState<Boolean>,
) {
    SettingsCard {
        DemoDataSettingsContent(viewModel, uiState, pendingSensitiveAction, showConfirmClearAll)
    }
}
