/*
 * Marks whether a parsed SMS moved money in or out.
 */
package com.beltezo.sms

enum class TransactionType { CREDIT, DEBIT }
