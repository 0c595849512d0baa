/*
 * Renders the bottom navigation bar as a 64dp row with three parts: left-side items, a center
 * clickable label for the Gullak AI screen, and right-side items. Below the row sits a spacer
 * sized to the system navigation-bar inset. Selection is worked out only by comparing currentRoute
 * with each screen's route. Every click calls navigateToTab with the target Screen, and the only
 * remembered state is the center interaction source.
 */
package com.beltezo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * currentRoute may be null, and then no route comparison matches, so no side item and no center
 * label is drawn as selected.
 */
@Composable
internal fun BottomBarContent(
    navigateToTab: (Screen) -> Unit,
    currentRoute: String?
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each item gets weight 1, so side items split the width equally with each other.
            bottomNavLeftItems.forEach { item ->
                val isSelected = currentRoute == item.screen.route
                RaisedBarSideItem(
                    item = item,
                    isSelected = isSelected,
                    modifier = Modifier.weight(1f),
                    onClick = { navigateToTab(item.screen) }
                )
            }
            // Center slot: label for the raised AI button, clickable without ripple
            val centerInteractionSource = remember { MutableInteractionSource() }
            // The center slot has weight 0.95 against 1 per side item, so with two items on each
            // side it takes 0.95/4.95 of the row. Setting indication to null leaves taps with no
            // visual feedback.
            Column(
                modifier = Modifier
                    .weight(0.95f)
                    .fillMaxHeight()
                    .clickable(
                        interactionSource = centerInteractionSource,
                        indication = null,
                        onClick = { navigateToTab(Screen.GullakAi) }
                    ),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Selection only changes how the label looks, making it bold and primary-colored
                // instead of semibold and onSurfaceVariant.
                val isAiSelected = currentRoute == Screen.GullakAi.route
                // Because softWrap is false and maxLines is 1, the label stays on one line even
                // when the slot is narrower than the text.
                Text(
                    text = "Gullak AI",
                    modifier = Modifier.padding(bottom = 7.dp),
                    fontSize = 10.sp,
                    fontWeight = if (isAiSelected) FontWeight.Bold else FontWeight.SemiBold,
                    color = if (isAiSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                    softWrap = false,
                    maxLines = 1
                )
            }
            bottomNavRightItems.forEach { item ->
                val isSelected = currentRoute == item.screen.route
                RaisedBarSideItem(
                    item = item,
                    isSelected = isSelected,
                    modifier = Modifier.weight(1f),
                    onClick = { navigateToTab(item.screen) }
                )
            }
        }
        // The spacer sits outside the 64dp row, so the bar grows by the navigation-bar inset and
        // the row stays clear of the system bar.
        Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
    }
}
