package com.beltezo.ui.ai

import com.beltezo.viewmodel.AiChatMessage

// Maps a list index to the content type of the message at that index; no content type by default
class GullakAiItemContentType(
    private val contentType: (AiChatMessage) -> Any? = { null },
    private val items: List<AiChatMessage>,
) : Function1<Int, Any?> {
    // Returns null unless a contentType mapper is given, and index must lie within items.
    override fun invoke(index: Int) = contentType(items[index])
}
