/*
 * Models an outcome as either the single Success object or a Failure carrying a message.
 */
package com.beltezo.data.drive

sealed class DriveResult {
    object Success : DriveResult()
    data class Failure(val message: String) : DriveResult()
}
