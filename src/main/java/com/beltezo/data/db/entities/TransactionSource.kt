/*
 * Whether a transaction came from an SMS or manual entry; Transaction defaults to MANUAL.
 */
package com.beltezo.data.db.entities

enum class TransactionSource { SMS_AUTO, MANUAL }
