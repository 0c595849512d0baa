package com.beltezo.viewmodel

import com.beltezo.ai.ProposedTransactionDraft
import java.util.UUID

/**
 * One line of the Gullak AI chat. A reply may carry label/value metrics and a draft transaction
 * that is saved only when the user confirms it (isConfirmed then turns true).
 */
data class AiChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val isUser: Boolean,
    val text: String,
    val metrics: List<Pair<String, String>> = emptyList(),
    val proposedDraft: ProposedTransactionDraft? = null,
    val isConfirmed: Boolean = false
)
