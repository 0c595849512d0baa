package com.beltezo.ui.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.beltezo.viewmodel.AiChatMessage
import com.beltezo.viewmodel.GullakAiViewModel

class GullakAiChatItem(
    private val items: List<AiChatMessage>,
    private val viewModel: GullakAiViewModel,
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        val msg = items[index]
        // The action saves the draft carried by the message at this index, which must lie within
        // items.
        ChatBubble(msg) { msg.proposedDraft?.let { viewModel.confirmDraftTransaction(msg.id, it) } }
    }
}
