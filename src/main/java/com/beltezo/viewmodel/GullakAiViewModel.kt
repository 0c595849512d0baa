package com.beltezo.viewmodel

/**
 * Private to this file, so no other file can read this limit.
 */
private const val FREE_DAILY_AI_LIMIT = 3
