/*
 * canHandle tests sender and body; parse may return null.
 */
package com.beltezo.sms

interface BankParser {
    fun canHandle(sender: String, body: String): Boolean
    fun parse(sender: String, body: String): ParsedTransaction?
}
