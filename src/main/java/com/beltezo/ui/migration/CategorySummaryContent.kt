/*
 * Shows a header and a horizontally scrolling row of pills for the categories that the import
 * marked as new, both read from the wizard's UI state. The header counts newCategoriesDetected and
 * picks a singular or plural ending from that count. The LazyRow draws one CategoryBreakdownPill
 * for each entry. Because uiState.value is read during composition, the section recomposes
 * whenever the state changes.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.beltezo.viewmodel.ImportWizardUiState

@Composable
internal fun CategorySummaryContent(
    uiState: State<ImportWizardUiState>
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription is null, so screen readers skip the icon and rely on the text
            // beside it.
            Icon(
                imageVector = Icons.Default.AutoAwesome,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            // Only a size of exactly 1 gives "Category"; 0 or 3 give "Categories", as in
            // "Auto-Adding 3 New Categories".
            Text(
                text = "Auto-Adding ${uiState.value.newCategoriesDetected.size} New Categor${if (uiState.value.newCategoriesDetected.size == 1) "y" else "ies"} to Gullak",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // No key is passed, so pills are tracked by position rather than by identity.
            items(uiState.value.newCategoriesDetected) { summary ->
                CategoryBreakdownPill(summary)
            }
        }
    }
}
