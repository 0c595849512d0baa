package com.beltezo.ui.ai

import com.beltezo.viewmodel.AiChatMessage

// Maps a list index to the key of the message at that index
class GullakAiItemKey(
    private val key: (AiChatMessage) -> Any,
    private val items: List<AiChatMessage>,
) : Function1<Int, Any> {
    /**
     * Index must lie within items, or this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int) = key(items[index])
}
