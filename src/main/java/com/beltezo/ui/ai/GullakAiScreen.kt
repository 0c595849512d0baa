package com.beltezo.ui.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.beltezo.Screen
import com.beltezo.ui.dashboard.formatAmount
import com.beltezo.ui.pro.ProLimitDialog
import com.beltezo.viewmodel.AiChatMessage
import com.beltezo.viewmodel.GullakAiViewModel

/**
 * The on-device finance chat: the conversation, today's balance and safe-to-spend, the free
 * questions left for non-Pro users, and the upgrade prompt once they run out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GullakAiScreen(
    onMenuClick: () -> Unit,
    onUpgradeClick: () -> Unit,
    viewModel: GullakAiViewModel = hiltViewModel()
) {
    val messages by viewModel.messages.collectAsState()
    val isProActive by viewModel.isProActive.collectAsState()
    val remainingFreeQueries by viewModel.remainingFreeQueriesToday.collectAsState()
    val showUpgradePrompt by viewModel.showUpgradePrompt.collectAsState()
    val totalBalance by viewModel.totalBalance.collectAsState()
    val safeToSpendToday by viewModel.safeToSpendToday.collectAsState()
    val inputText = remember { mutableStateOf("") }
    val listState = rememberLazyListState()

    // Keeps the newest reply in view.
    LaunchedEffect(messages.size) { listState.scrollToItem(messages.lastIndex) }

    if (showUpgradePrompt) {
        ProLimitDialog(
            title = "Daily free limit reached",
            message = "You have used today's free questions. Upgrade to Pro to keep asking without a daily limit.",
            onUpgrade = { viewModel.dismissUpgradePrompt(); onUpgradeClick() },
            onDismiss = { viewModel.dismissUpgradePrompt() }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(Screen.GullakAi.label, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onMenuClick) { Icon(Icons.Default.Menu, "Open Sidebar") }
                }
            )
        },
        bottomBar = { GullakAiInputBar(inputText, viewModel) }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                Text(
                    "Balance ${formatAmount(totalBalance)} • Safe today ${formatAmount(safeToSpendToday)}",
                    style = MaterialTheme.typography.labelMedium
                )
                if (!isProActive) {
                    Text(
                        "$remainingFreeQueries free queries left today",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            LazyColumn(
                state = listState,
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                val chatItem = GullakAiChatItem(messages, viewModel)
                items(
                    count = messages.size,
                    key = GullakAiItemKey({ it.id }, messages),
                    contentType = GullakAiItemContentType(items = messages)
                ) { index ->
                    with(chatItem) { Item(index) }
                }
            }
        }
    }
}

/**
 * One chat message: the user's on the right, the assistant's on the left with its metrics, and a
 * Confirm button under a draft transaction until it is saved.
 */
@Composable
fun ChatBubble(message: AiChatMessage, onAction: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = if (message.isUser) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        Surface(
            modifier = Modifier.widthIn(max = 280.dp),
            shape = RoundedCornerShape(16.dp),
            color = if (message.isUser) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
            contentColor = if (message.isUser) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant
        ) {
            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(message.text)
                message.metrics.forEach { (label, value) ->
                    Text("$label: $value", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodySmall)
                }
                if (message.proposedDraft != null) {
                    if (message.isConfirmed) {
                        Text("Confirmed", fontWeight = FontWeight.Bold)
                    } else {
                        Button(onClick = onAction) { Text("Confirm") }
                    }
                }
            }
        }
    }
}
