/*
 * Provides a composable lambda that emits nothing, for slots that require a value.
 */
package com.beltezo.ui.migration

import androidx.compose.runtime.Composable

val EmptyComposable: @Composable () -> Unit = {}
