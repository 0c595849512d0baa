package com.beltezo.ui.migration

import androidx.compose.runtime.Composable

/**
 * Emits nothing; it fills a required () -> Unit slot that should show no content.
 */
private val EmptyComposable: @Composable () -> Unit = {}
