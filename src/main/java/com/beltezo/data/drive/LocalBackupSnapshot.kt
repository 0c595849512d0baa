/*
 * Bundles a File with its name, a preformatted date string and its size in kilobytes.
 */
package com.beltezo.data.drive

import java.io.File

data class LocalBackupSnapshot(
    val fileName:      String,
    val formattedDate: String,
    val sizeKb:        Long,
    val file:          File
)
