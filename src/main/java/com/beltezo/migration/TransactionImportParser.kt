package com.beltezo.migration

import com.beltezo.data.category.CategoryRegistry
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.sms.SmsParser
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.math.abs
import org.w3c.dom.Element

/**
 * CSV / XLSX statement import: reads a sheet into rows of cells, guesses which column holds what and
 * turns the rows into drafts. The date, merchant and duplicate rules are shared with the PDF parser.
 */
object TransactionImportParser {
    private val displayDateFmt = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
    private const val DUPLICATE_WINDOW_MS = 36 * 60 * 60 * 1000L
    private val MONTHS = listOf("jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec")

    private val TYPE_HEADER = Regex("""\b(type|dr\s*/\s*cr|cr\s*/\s*dr|debit\s*/\s*credit|credit\s*/\s*debit|income\s*/\s*expense)\b""")
    private val DEBIT_HEADER = Regex("""\b(debit|withdrawals?|dr|paid out|money out)\b""")
    private val CREDIT_HEADER = Regex("""\b(credit|deposits?|cr|paid in|money in)\b""")
    private val AMOUNT_HEADER = Regex("""\b(amount|amt)\b""")
    private val CATEGORY_HEADER = Regex("""\bcategory\b""")
    private val CREDIT_SUFFIX = Regex("""cr\.?$""", RegexOption.IGNORE_CASE)
    private val AMOUNT_NUMBER = Regex("""[0-9][0-9,]*(?:\.[0-9]+)?""")
    private val NEGATIVE_AMOUNT = Regex("""^\s*(?:₹|rs\.?|inr)?\s*-|dr\.?\s*$""", RegexOption.IGNORE_CASE)
    private val EXCEL_SERIAL_DATE = Regex("""\d{5}(?:\.\d+)?""")
    private val YEAR_FIRST_DATE = Regex("""^(\d{4})[/\-.](\d{1,2})[/\-.](\d{1,2})\b""")
    private val DAY_FIRST_DATE = Regex("""^(\d{1,2})[/\-.](\d{1,2})[/\-.](\d{2,4})\b""")
    private val DAY_MONTH_NAME_DATE = Regex("""^(\d{1,2})(?:st|nd|rd|th)?[\s\-/]*([A-Za-z]{3,9})[\s\-/,]*(\d{2,4})\b""")
    private val MONTH_NAME_DAY_DATE = Regex("""^([A-Za-z]{3,9})[\s\-]+(\d{1,2}),?[\s\-]+(\d{4})\b""")
    private val IFSC_CODE = Regex("""[A-Za-z]{4}0[A-Za-z0-9]{6}""")
    private val NARRATION_CODE_WORDS = Regex("""\b(?:UPI|NEFT|IMPS|RTGS|POS|ATM|ACH|ECS|NACH|TRF|INB|DR|CR|P2M|P2A|TO|BY)\b""", RegexOption.IGNORE_CASE)
    private val NON_NAME_CHARS = Regex("""[^A-Za-z&.' ]""")
    private val WHITESPACE = Regex("""\s+""")
    private val WORD = Regex("[a-z]{3,}")
    private val DESCRIPTION_WORDS = listOf("description", "narration", "particulars", "details", "remarks", "note", "memo", "payee", "merchant")
    private val NARRATION_CODES = setOf(
        "UPI", "DR", "CR", "P2M", "P2A", "NEFT", "IMPS", "RTGS", "POS", "ATM", "ACH", "ECS", "NACH",
        "PAYMENT", "TRANSFER", "TRF", "INB", "MB", "REF", "UTR",
    )

    /**
     * Quoted fields may hold the delimiter, doubled quotes and line breaks. The delimiter is whichever
     * of comma, semicolon or tab occurs most in the first line. Blank rows are dropped.
     */
    fun parseCsvTable(input: InputStream): List<List<String>> {
        val text = input.bufferedReader(Charsets.UTF_8).readText().removePrefix("\uFEFF")
        val firstLine = text.lineSequence().firstOrNull { it.isNotBlank() } ?: return emptyList()
        val delimiter = listOf(',', ';', '\t').maxByOrNull { d -> firstLine.count { it == d } } ?: ','
        val rows = mutableListOf<List<String>>()
        var row = mutableListOf<String>()
        val cell = StringBuilder()
        var quoted = false
        var i = 0
        fun endRow() {
            row += cell.toString().trim(); cell.clear()
            if (row.any { it.isNotBlank() }) rows += row
            row = mutableListOf()
        }
        while (i < text.length) {
            val c = text[i]
            when {
                quoted && c == '"' && text.getOrNull(i + 1) == '"' -> { cell.append('"'); i++ }
                c == '"' -> quoted = !quoted
                quoted -> cell.append(c)
                c == delimiter -> { row += cell.toString().trim(); cell.clear() }
                c == '\r' || c == '\n' -> { if (c == '\r' && text.getOrNull(i + 1) == '\n') i++; endRow() }
                else -> cell.append(c)
            }
            i++
        }
        endRow()
        return rows
    }

    /** Reads the first worksheet of an .xlsx file: shared and inline strings, other cells as stored. */
    fun parseXlsxTable(input: InputStream): List<List<String>> {
        val parts = mutableMapOf<String, ByteArray>()
        ZipInputStream(input).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                if (entry.name == "xl/sharedStrings.xml" || entry.name.startsWith("xl/worksheets/sheet")) {
                    parts[entry.name] = zip.readBytes()
                }
            }
        }
        val sheet = parts.keys.filter { it.startsWith("xl/worksheets/sheet") }
            .minByOrNull { it.filter(Char::isDigit).toIntOrNull() ?: Int.MAX_VALUE } ?: return emptyList()
        val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        fun Element.texts(): String = getElementsByTagName("t").let { ts -> (0 until ts.length).joinToString("") { ts.item(it).textContent } }
        val shared = parts["xl/sharedStrings.xml"]?.let { bytes ->
            val items = builder.parse(bytes.inputStream()).getElementsByTagName("si")
            (0 until items.length).map { (items.item(it) as Element).texts() }
        }.orEmpty()
        val rows = mutableListOf<List<String>>()
        val rowNodes = builder.parse(parts.getValue(sheet).inputStream()).getElementsByTagName("row")
        for (r in 0 until rowNodes.length) {
            val cells = sortedMapOf<Int, String>()
            val cellNodes = (rowNodes.item(r) as Element).getElementsByTagName("c")
            for (k in 0 until cellNodes.length) {
                val c = cellNodes.item(k) as Element
                // "C7" is column 2; a cell without a reference keeps its position in the row.
                val col = c.getAttribute("r").takeWhile { it.isLetter() }
                    .fold(0) { acc, ch -> acc * 26 + (ch.uppercaseChar() - 'A' + 1) } - 1
                val stored = c.getElementsByTagName("v").item(0)?.textContent
                val value = when (c.getAttribute("t")) {
                    "s" -> stored?.toIntOrNull()?.let { shared.getOrNull(it) }
                    "inlineStr" -> c.texts()
                    else -> stored
                }
                cells[if (col >= 0) col else k] = value.orEmpty().trim()
            }
            if (cells.values.any { it.isNotBlank() }) rows += List(cells.lastKey() + 1) { cells[it].orEmpty() }
        }
        return rows
    }

    /**
     * The header is the first of the first ten rows with a cell naming a date and one naming an
     * amount, debit or credit; columns are then matched by their header words. Without a header row,
     * columns are guessed from their content.
     */
    fun autoDetectMapping(rows: List<List<String>>): SheetColumnMapping {
        val headerIndex = rows.take(10).indexOfFirst { row ->
            val cells = row.map { it.lowercase(Locale.ROOT) }
            cells.any { "date" in it } &&
                cells.any { AMOUNT_HEADER.containsMatchIn(it) || DEBIT_HEADER.containsMatchIn(it) || CREDIT_HEADER.containsMatchIn(it) }
        }
        if (headerIndex < 0) return guessMappingFromContent(rows)
        val header = rows[headerIndex].map { it.lowercase(Locale.ROOT).trim() }
        val taken = mutableSetOf<Int>()
        fun pick(test: (String) -> Boolean): Int? =
            header.indices.firstOrNull { it !in taken && "balance" !in header[it] && test(header[it]) }?.also { taken += it }
        val date = pick { "date" in it && "value" !in it } ?: pick { "date" in it }
        val type = pick { TYPE_HEADER.containsMatchIn(it) }
        val debit = pick { DEBIT_HEADER.containsMatchIn(it) }
        val credit = pick { CREDIT_HEADER.containsMatchIn(it) }
        val amount = pick { AMOUNT_HEADER.containsMatchIn(it) }
        val category = pick { CATEGORY_HEADER.containsMatchIn(it) }
        val description = DESCRIPTION_WORDS.firstNotNullOfOrNull { word -> pick { word in it } }
        return SheetColumnMapping(headerIndex, date, description, amount, debit, credit, type, category)
    }

    private fun guessMappingFromContent(rows: List<List<String>>): SheetColumnMapping {
        val sample = rows.take(20)
        val width = sample.maxOfOrNull { it.size } ?: 0
        fun share(col: Int, test: (String) -> Boolean) =
            sample.count { r -> r.getOrNull(col)?.let(test) == true }.toDouble() / sample.size.coerceAtLeast(1)
        val date = (0 until width).firstOrNull { share(it) { c -> parseFlexibleDate(c) != null } >= 0.5 }
        val amount = (0 until width).firstOrNull { col ->
            col != date && share(col) { c -> parseAmount(c) != null && c.count(Char::isLetter) <= 3 } >= 0.5
        }
        val description = (0 until width).filter { it != date && it != amount }
            .maxByOrNull { col -> sample.sumOf { r -> r.getOrNull(col)?.count(Char::isLetter) ?: 0 } }
        return SheetColumnMapping(headerRowIndex = -1, dateColumn = date, descriptionColumn = description, amountColumn = amount)
    }

    /**
     * Rows without a readable date or a non-zero amount are skipped. A single amount column takes its
     * direction from the type column, then its sign or a Cr/Dr mark; when no amount in the sheet is
     * negative, unmarked amounts are expenses, otherwise positive ones are income.
     */
    fun extractRowsFromTable(
        rows: List<List<String>>,
        mapping: SheetColumnMapping,
        existing: List<Transaction>,
    ): List<ImportedRowDraft> {
        val dateColumn = mapping.dateColumn ?: return emptyList()
        val dataRows = rows.drop(mapping.headerRowIndex + 1)
        fun List<String>.cell(col: Int?) = col?.let { getOrNull(it) }?.trim().orEmpty()
        val signedSheet = dataRows.any { (parseAmount(it.cell(mapping.amountColumn)) ?: 0.0) < 0 }
        val drafts = mutableListOf<ImportedRowDraft>()
        dataRows.forEachIndexed { index, row ->
            val date = parseFlexibleDate(row.cell(dateColumn)) ?: return@forEachIndexed
            val debit = parseAmount(row.cell(mapping.debitColumn))?.let { abs(it) }?.takeIf { it > 0 }
            val credit = parseAmount(row.cell(mapping.creditColumn))?.let { abs(it) }?.takeIf { it > 0 }
            val amountCell = row.cell(mapping.amountColumn)
            val signed = parseAmount(amountCell)
            val typeText = row.cell(mapping.typeColumn).lowercase(Locale.ROOT)
            val (type, amount) = when {
                debit != null -> TransactionType.DEBIT to debit
                credit != null -> TransactionType.CREDIT to credit
                signed == null || signed == 0.0 -> return@forEachIndexed
                typeText.isNotBlank() -> (if (typeText.startsWith("cr") || "income" in typeText || "deposit" in typeText || "receiv" in typeText)
                    TransactionType.CREDIT else TransactionType.DEBIT) to abs(signed)
                signed < 0 -> TransactionType.DEBIT to -signed
                signedSheet || CREDIT_SUFFIX.containsMatchIn(amountCell) -> TransactionType.CREDIT to signed
                else -> TransactionType.DEBIT to signed
            }
            val description = row.cell(mapping.descriptionColumn).ifBlank { "Imported sheet entry" }
            val merchant = extractCleanMerchant(description)
            val sheetCategory = CategoryRegistry.normalizeCategoryName(row.cell(mapping.categoryColumn))
            val category = if (sheetCategory != "Other") sheetCategory else SmsParser.detectCategory(merchant, description)
            val duplicate = isDuplicateMatch(date, amount, type, description, merchant ?: description, existing)
            drafts += ImportedRowDraft(
                tempId = index + 1,
                dateMillis = date,
                dateDisplay = displayDateFmt.format(Date(date)),
                type = type,
                amount = amount,
                category = category,
                merchant = merchant,
                description = description,
                isDuplicate = duplicate,
                isSelected = !duplicate,
            )
        }
        return drafts
    }

    /** "₹1,250.50", "-500", "(500)" and "500 Dr" give signed values (brackets and Dr negative). */
    private fun parseAmount(raw: String): Double? {
        val value = AMOUNT_NUMBER.find(raw)?.value?.replace(",", "")?.toDoubleOrNull()
            ?: return null
        val negative = raw.trim().startsWith("(") ||
            NEGATIVE_AMOUNT.containsMatchIn(raw)
        return if (negative) -value else value
    }

    /**
     * Local midnight of the date at the start of the text: year-first, day-first numeric (month-first
     * when the middle number cannot be a month), "05 Mar 24", "Mar 05, 2024", or an Excel serial day.
     * Two-digit years are 20xx. Impossible dates give null.
     */
    fun parseFlexibleDate(raw: String): Long? {
        val s = raw.trim()
        if (EXCEL_SERIAL_DATE.matches(s)) {
            val serial = s.toDouble().toInt()
            if (serial !in 20000..80000) return null
            return Calendar.getInstance().apply { clear(); set(1899, Calendar.DECEMBER, 30); add(Calendar.DAY_OF_MONTH, serial) }.timeInMillis
        }
        YEAR_FIRST_DATE.find(s)?.groupValues?.let { g ->
            return dateMillis(g[1].toInt(), g[2].toInt(), g[3].toInt())
        }
        DAY_FIRST_DATE.find(s)?.groupValues?.let { g ->
            val (first, second) = g[1].toInt() to g[2].toInt()
            return if (second > 12 && first <= 12) dateMillis(g[3].toInt(), first, second)
            else dateMillis(g[3].toInt(), second, first)
        }
        DAY_MONTH_NAME_DATE.find(s)?.groupValues?.let { g ->
            return dateMillis(g[3].toInt(), MONTHS.indexOf(g[2].take(3).lowercase(Locale.ROOT)) + 1, g[1].toInt())
        }
        MONTH_NAME_DAY_DATE.find(s)?.groupValues?.let { g ->
            return dateMillis(g[3].toInt(), MONTHS.indexOf(g[1].take(3).lowercase(Locale.ROOT)) + 1, g[2].toInt())
        }
        return null
    }

    private fun dateMillis(year: Int, month: Int, day: Int): Long? {
        if (month !in 1..12 || day !in 1..31) return null
        return try {
            Calendar.getInstance().apply {
                isLenient = false
                clear()
                set(if (year < 100) 2000 + year else year, month - 1, day)
            }.timeInMillis
        } catch (_: IllegalArgumentException) {
            null
        }
    }

    /**
     * Payee from bank narration: the first slash/dash/pipe-separated part with letters that is not a
     * transfer code, VPA or IFSC, without codes and digits, title-cased, at most four words. For
     * example "UPI/DR/412345678901/ZOMATO LTD/YESB/zomato@ybl" gives "Zomato Ltd". Null when no word
     * is left.
     */
    fun extractCleanMerchant(text: String): String? {
        val part = text.split('/', '|', '-').map { it.trim() }.firstOrNull { p ->
            p.count { it.isLetter() } >= 3 && p.uppercase(Locale.ROOT) !in NARRATION_CODES && '@' !in p &&
                !IFSC_CODE.matches(p)
        } ?: return null
        val cleaned = part
            .replace(NARRATION_CODE_WORDS, " ")
            .replace(NON_NAME_CHARS, " ")
            .replace(WHITESPACE, " ")
            .trim()
        if (cleaned.count { it.isLetter() } < 2) return null
        return cleaned.split(" ").take(4)
            .joinToString(" ") { w -> w.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) } }
            .take(40)
    }

    /**
     * A duplicate has the same type, the same amount to the paisa, a date within 36 hours, and
     * shares a word of three or more letters with the imported text (an existing entry without text
     * matches on the figures alone).
     */
    fun isDuplicateMatch(
        importedDate: Long,
        importedAmount: Double,
        importedType: TransactionType,
        importedDescription: String,
        importedMerchant: String,
        existing: List<Transaction>,
    ): Boolean {
        val importedWords = words("$importedDescription $importedMerchant")
        return existing.any { tx ->
            tx.type == importedType &&
                abs(tx.amount - importedAmount) < 0.01 &&
                abs(tx.date - importedDate) <= DUPLICATE_WINDOW_MS &&
                words("${tx.merchant.orEmpty()} ${tx.description}").let { it.isEmpty() || it.any { w -> w in importedWords } }
        }
    }

    private fun words(text: String): Set<String> =
        WORD.findAll(text.lowercase(Locale.ROOT)).map { it.value }.toSet()
}
