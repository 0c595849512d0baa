/*
 * Bundles reply text with optional metric pairs and a drafted transaction.
 */
package com.beltezo.ai

data class CopilotReply(
    val text: String,
    val metrics: List<Pair<String, String>> = emptyList(),
    val proposedTransaction: ProposedTransactionDraft? = null
)
