/*
 * Turns a receipt image into an OcrParsedReceipt entirely on device. parseFromImageUri runs ML Kit
 * text recognition on the image behind a Uri, then passes the trimmed text to parseRecognizedText,
 * which can also be called directly with text. The parser first requires an amount, then decides
 * credit versus debit from fixed phrases. It then derives merchant, bank hint, category and a
 * reference id from the same text. Recognition failures and blank output become null rather than
 * exceptions.
 */
package com.beltezo.ocr

import android.content.Context
import android.net.Uri
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.sms.SmsParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Offline UPI receipt OCR (ML Kit text recognition).
 */
object ReceiptOcrParser {

    /**
     * Created on first use and then shared by every later call, since the enclosing object is a
     * singleton.
     */
    private val recognizer by lazy {
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
    }

    suspend fun parseFromImageUri(context: Context, uri: Uri): OcrParsedReceipt? = withContext(Dispatchers.Default) {
        val raw = recognizeText(context, uri)?.trim().orEmpty()
        if (raw.isBlank()) return@withContext null
        parseRecognizedText(raw)
    }

    /**
     * Wraps ML Kit's callback Task as a suspend call, with any failure, including fromFilePath
     * throwing, giving null. Each resume checks isActive so a cancelled continuation is not
     * resumed.
     */
    private suspend fun recognizeText(context: Context, uri: Uri): String? = suspendCancellableCoroutine { cont ->
        try {
            val image = InputImage.fromFilePath(context, uri)
            recognizer.process(image)
                .addOnSuccessListener { if (cont.isActive) cont.resume(it.text) }
                .addOnFailureListener { if (cont.isActive) cont.resume(null) }
        } catch (_: Exception) {
            if (cont.isActive) cont.resume(null)
        }
    }

    fun parseRecognizedText(rawText: String): OcrParsedReceipt? {
        // Turns carriage returns into newlines so lines() splits consistently. A "\r\n" pair
        // leaves an empty line, which extractMerchant filters out.
        val text = rawText.replace("\r", "\n")
        val lower = text.lowercase()
        // Without an amount the whole parse returns null.
        val amount = extractBestAmount(text) ?: return null
        // Any one phrase marks a credit. Text with none of them counts as a DEBIT.
        val isCredit = listOf(
            "received from", "money received", "credited to", "credited by",
            "cashback received", "refund from",
        ).any { lower.contains(it) }
        val type = if (isCredit) TransactionType.CREDIT else TransactionType.DEBIT
        val merchant = extractMerchant(text, isCredit)
        val bank = extractBankHint(text)
        // Branch order matters: a credit mentioning both "salary" and "refund" takes the salary
        // branch. Debits always fall to the else branch.
        val category = when {
            isCredit && lower.contains("salary") -> SmsParser.detectCategory(merchant, text)
            isCredit && lower.contains("refund") -> "Refund"
            isCredit && lower.contains("cashback") -> "Cashback"
            isCredit && lower.contains("dividend") -> "Dividends"
            isCredit && lower.contains("interest") -> "Interest"
            else -> SmsParser.detectCategory(merchant, text)
        }
        // Keeps 8 to 24 alphanumerics after the first label found, e.g. "UTR: 412345678901" gives
        // "412345678901".
        val referenceId = Regex("(?:UPI\\s*Ref|UTR|Txn\\s*ID|Transaction\\s*ID)[:\\s#-]*([A-Za-z0-9]{8,24})", RegexOption.IGNORE_CASE)
            .find(text)?.groupValues?.get(1)
        val rawNotesSummary = buildString {
            append("Scanned via Offline OCR")
            if (!bank.isNullOrBlank()) append(" ($bank)")
            if (!referenceId.isNullOrBlank()) append(" • Ref: $referenceId")
        }
        return OcrParsedReceipt(
            amount = amount,
            type = type,
            merchant = merchant,
            bankHint = bank,
            category = category,
            description = rawNotesSummary,
            rawSnippet = text.lines().take(3).joinToString(" • "),
        )
    }

    /** Prefer amounts after payment verbs; avoid dates / reference numbers. */
    private fun extractBestAmount(text: String): Double? {
        // Patterns are tried in order, labelled amounts before bare currency amounts. Within a
        // pattern the first in-range value wins, not the largest.
        val verbPatterns = listOf(
            Regex(
                "(?:Paid|Received|Total|Grand\\s*Total|Amount|Net\\s*Payable)\\s*[:\\-]?\\s*(?:₹|Rs\\.?|INR)?\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)",
                RegexOption.IGNORE_CASE,
            ),
            Regex("(?:₹|Rs\\.?|INR)\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)", RegexOption.IGNORE_CASE),
        )
        for (rx in verbPatterns) {
            val candidates = rx.findAll(text).mapNotNull { m ->
                m.groupValues[1].replace(",", "").toDoubleOrNull()
            }.filter { it in 1.0..1_00_00_000.0 }.toList()
            // "Paid ₹1,250.50" yields 1250.5. Values below 1 or above 1,00,00,000 are dropped
            // before this check.
            if (candidates.isNotEmpty()) return candidates.first()
        }
        // This fallback runs only when neither pattern matched. It takes the largest in-range
        // number with exactly two decimals, e.g. "45.00" and "1,200.00" give 1200.0.
        val decimalMatches = Regex("\\b([0-9][0-9,]*\\.[0-9]{2})\\b").findAll(text)
        return decimalMatches.mapNotNull { it.groupValues[1].replace(",", "").toDoubleOrNull() }
            .filter { it in 1.0..1_00_00_000.0 }
            .maxOrNull()
    }

    /**
     * Tries three sources in order: a labelled name on one line, then the part before "@" in a
     * handle, then the first 3 to 32 character line without digits or status words.
     */
    private fun extractMerchant(text: String, isCredit: Boolean): String? {
        val lines = text.lines().map { it.trim() }.filter { it.isNotBlank() }
        val toRegex = if (isCredit)
            Regex("\\b(?:Received\\s+from|From)\\b\\s*[:\\-]?\\s*([A-Za-z0-9 &._'-]{2,36})", RegexOption.IGNORE_CASE)
        else
            Regex("\\b(?:Paid\\s+to|Paying|Sent\\s+to|To\\s+Merchant|Merchant|To)\\b\\s*[:\\-]?\\s*([A-Za-z0-9 &._'-]{2,36})", RegexOption.IGNORE_CASE)
        for (line in lines) {
            // Hits equal to "bank" or starting with "UPI" are skipped, and the search moves on to
            // later lines.
            toRegex.find(line)?.groupValues?.get(1)?.trim()?.let { hit ->
                if (!hit.equals("bank", true) && !hit.startsWith("UPI", true)) return hit.take(36)
            }
        }
        val vpa = Regex("([A-Za-z0-9._-]{2,28})@[a-z]{2,15}", RegexOption.IGNORE_CASE).find(text)
        if (vpa != null) {
            // "john.doe@okaxis" becomes "John doe": dots turn into spaces and only the first
            // letter is capitalised.
            return vpa.groupValues[1].replace(".", " ").replaceFirstChar { it.uppercase() }
        }
        for (line in lines) {
            if (line.length in 3..32 && !line.contains("successful", true) &&
                !line.contains("transaction", true) && !line.contains("payment", true) &&
                !line.any { it.isDigit() }
            ) {
                return line
            }
        }
        return null
    }

    private fun extractBankHint(text: String): String? {
        val u = text.uppercase()
        val known = listOf(
            "HDFC", "SBI", "ICICI", "AXIS", "KOTAK", "INDUSIND", "IDFC", "YES BANK", "PNB",
            "BOB", "BARODA", "CANARA", "FEDERAL", "UNION BANK", "INDIAN BANK", "AU BANK",
            "RBL", "BANDHAN", "IDBI", "HSBC", "JIO", "AIRTEL", "PAYTM", "GPAY", "PHONEPE",
        )
        // The first list entry contained in the text wins, so "SBI" beats "BARODA" when both
        // appear. Multi-word names are shortened, and GPAY or PHONEPE become "UPI".
        return known.firstOrNull { u.contains(it) }?.let { hit ->
            when (hit) {
                "UNION BANK" -> "UNION"
                "INDIAN BANK" -> "INDIAN"
                "YES BANK" -> "YES"
                "AU BANK" -> "AU"
                "BARODA" -> "BOB"
                "GPAY", "PHONEPE" -> "UPI"
                else -> hit
            }
        }
    }
}
