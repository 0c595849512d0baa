/*
 * Draws, inside a lazy list item, a search field above a row of filter chips that scrolls
 * sideways. Both controls write straight into MutableState objects owned by the caller, so the
 * caller reads searchQuery and selectedFilter to decide what to list. The only state this
 * composable keeps is the chip row's scroll position. The field's clear button comes from
 * UdharSearchTrailingIcon, which works on the same query state.
 */
package com.beltezo.ui.udhar

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.UdharSearchAndFilterItem(
    searchQuery: MutableState<String>,
    selectedFilter: MutableState<UdharFilter>
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            placeholder = { Text("Search contacts...") },
            leadingIcon = {
                Icon(
                    Icons.Filled.Search,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
            },
            trailingIcon = {
                UdharSearchTrailingIcon(searchQuery)
            },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.fillMaxWidth()
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // One chip is drawn per enum constant, in declaration order; exactly one is selected,
            // because each is compared with the single stored filter.
            UdharFilter.values().forEach { tab ->
                FilterChip(
                    selected = selectedFilter.value == tab,
                    onClick = { selectedFilter.value = tab },
                    label = {
                        UdharFilterChipLabel(tab)
                    }
                )
            }
        }
    }
}
