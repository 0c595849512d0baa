/*
 * Supplies the fixed labels and icons of the transactions screen as composable lambdas: the title
 * bar, the search field, the filter controls and the delete and filter dialogs. Every body is
 * constant and captures nothing. Each field is therefore built on first access of the object, and
 * that one instance is reused at every place it is passed. Fields typed RowScope.() -> Unit suit
 * slots whose content is laid out in a row, and none of them use the receiver. Only weights, sizes
 * and the debit tint are set here, so other text styling comes from where each lambda is placed.
 */
package com.beltezo.ui.transactions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.ui.theme.RedDebit

@Suppress("ktlint", "detekt")
internal object TransactionsScreenSingletons {
    /**
     * Screen title in bold. No size or color is given, so both come from the surrounding text
     * style and content color.
     */
    internal val topBarTitle: @Composable () -> Unit = {
        Text(
            text = "Transactions & History",
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Small 14 dp upward arrow tinted with RedDebit. With a null content description it is
     * decorative, so screen readers skip it and nearby text has to carry its meaning.
     */
    internal val expenseChipIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.ArrowUpward,
                contentDescription = null,
                modifier =
                    Modifier.size(
                        14.dp,
                    ),
                tint = RedDebit,
            )
        }

    /**
     * Plain Delete label for row content. Unlike the detail sheet's delete label, it has no icon
     * and keeps the default text size.
     */
    internal val deleteLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Delete",
        )
    }

    /**
     * Cancel label. filterCancelLabel has an identical body but is a separate instance, so rewording one
     * leaves the other unchanged.
     */
    internal val deleteCancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel",
        )
    }

    /**
     * Menu icon described as Open Sidebar, so screen readers announce that action for an icon with
     * no visible text.
     */
    internal val openSidebarIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Menu,
            contentDescription = "Open Sidebar",
        )
    }

    /**
     * Bold heading asking to confirm deletion of a transaction. Its size comes from the
     * surrounding text style.
     */
    internal val deleteDialogTitle: @Composable () -> Unit = {
        Text(
            text = "Delete Transaction?",
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Apply Filter label for row content. No weight or size is set, so it looks like the
     * surrounding text.
     */
    internal val applyFilterLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Apply Filter",
        )
    }

    internal val filterCancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel",
        )
    }

    /**
     * Add icon described as Add Transaction, since no text label is drawn with it.
     */
    internal val addTransactionIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Add Transaction",
        )
    }

    /**
     * Hint text for the search field. It only names what a user might search for and does no
     * matching itself.
     */
    internal val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = "Search transactions, merchants, notes...",
        )
    }

    /**
     * Search glyph with a null description, so screen readers skip it.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
        )
    }

    internal val clearSearchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Clear,
            contentDescription = null,
        )
    }

    /**
     * Calendar icon at 14 dp, the same size as the debit arrow in expenseChipIcon, with no description.
     */
    internal val periodChipIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.CalendarToday,
            contentDescription = null,
            modifier =
                Modifier.size(
                    14.dp,
                ),
        )
    }

    /**
     * 12 sp label limited to one line. Text that does not fit is clipped, since no overflow mode
     * is set.
     */
    internal val allTypesLabel: @Composable () -> Unit = {
        Text(
            text = "All Types",
            fontSize = 12.sp,
            maxLines = 1,
        )
    }
}
