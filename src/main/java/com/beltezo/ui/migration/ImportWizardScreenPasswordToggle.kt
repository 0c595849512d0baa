/*
 * Renders an icon button bound to a MutableState<Boolean> supplied by the caller, so anything
 * reading `showPwd` recomposes when this button flips it.
 */
package com.beltezo.ui.migration

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Button that shows or hides the password.
 * A click flips `showPwd`, and the icon follows it.
 */
internal class ImportWizardScreenPasswordToggle(
    private val showPwd: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // A key-less remember is enough here: `showPwd` is fixed for each instance, and the lambda
        // reads its current value at click time.
        val onClick = remember { { showPwd.value = !showPwd.value } }
        IconButton(onClick = onClick) {
            // VisibilityOff appears while the password is shown, and Visibility while it is
            // hidden.
            Icon(
                if (showPwd.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                contentDescription = null,
            )
        }
    }
}
