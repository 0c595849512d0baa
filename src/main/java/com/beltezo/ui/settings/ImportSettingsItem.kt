/*
 * Draws the import section of the settings list: a card with a title, a short explanation and a
 * row of buttons. The main button runs the onOpenImportWizard callback supplied by the caller. The
 * undo button is built from the view model and depends on the import batch fields of the observed
 * SettingsUiState. Because uiState.value is read inside the composable, the undo button appears,
 * disappears and changes its label as that state changes.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.beltezo.ui.theme.GullakRedPrimary
import com.beltezo.viewmodel.SettingsUiState
import com.beltezo.viewmodel.SettingsViewModel

internal class ImportSettingsItem(
    private val onOpenImportWizard: () -> Unit,
    private val viewModel: SettingsViewModel,
    private val uiState: State<SettingsUiState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SettingsCard {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Import from CSV, Excel (.xlsx) or Bank PDF", fontWeight = FontWeight.SemiBold)
                Text(
                    "Switching from another tracker or bank? Migrate past transactions cleanly with password PDF unlock, duplicate skipping, and 1-tap rollback.",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
                    style = MaterialTheme.typography.bodySmall
                )
                // Both buttons have weight 1f, so when undo is shown they split the row evenly
                // after the 8 dp gap, and when it is hidden the wizard button fills the row alone.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Button(
                        onClick = onOpenImportWizard,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = GullakRedPrimary,
                            contentColor = Color.White
                        ),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp)
                    ) {
                        // maxLines = 1 with the small font keeps the label on a single line inside
                        // a half-width button.
                        Text("Open Import Wizard", fontSize = 12.sp, maxLines = 1)
                    }
                    // Undo is offered only while the last import batch still has rows
                    if (uiState.value.lastImportBatchId != null && uiState.value.lastImportCount > 0) {
                        OutlinedButton(
                            onClick = UndoLastImportFunction(viewModel),
                            modifier = Modifier.weight(1f),
                            enabled = !uiState.value.isLoading,
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp)
                        ) {
                            Icon(Icons.Default.Undo, contentDescription = null, modifier = Modifier.size(16.dp))
                            Spacer(Modifier.width(5.dp))
                            // Shows the size of the last import batch, for example lastImportCount
                            // 42 gives "Undo (42)".
                            Text(
                                "Undo (" + uiState.value.lastImportCount + ")",
                                fontSize = 12.sp,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
}
