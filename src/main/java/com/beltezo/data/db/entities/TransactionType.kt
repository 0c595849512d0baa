/*
 * Kind of movement a Transaction records: money in, money out, or a transfer.
 */
package com.beltezo.data.db.entities

enum class TransactionType { CREDIT, DEBIT, TRANSFER }
