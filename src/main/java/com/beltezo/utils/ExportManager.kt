/*
 * Writes a list of transactions to a timestamped CSV or PDF in the app's external exports folder
 * and returns a content URI from the app's file provider, which createShareIntent can wrap for
 * sending. The PDF path splits rows into pages and draws each page on one shared Paint. The
 * private draw helpers change its colour, size, typeface and alignment and leave them changed, so
 * each caller sets what it needs before drawing. On page 1 the full header returns the y where the
 * table starts, and on later pages a compact header does. The table header then returns the first
 * row's baseline.
 */
package com.beltezo.utils

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.core.content.FileProvider
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared app-wide, so the date formatters below are reused across every export
 * call.
 */
@Singleton
class ExportManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val numberFmt = NumberFormat.getCurrencyInstance(Locale("en", "IN"))
    /**
     * Used for CSV timestamps and the "Generated" line in the PDF header; the pattern uses 24-hour
     * time.
     */
    private val dateFmt = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
    /**
     * Date only, for the narrow Date column of the PDF table.
     */
    private val shortDateFmt = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    /**
     * Resolves to an "exports" subfolder of the app-specific external files dir and creates it on
     * first use; both exporters write there.
     */
    private fun getExportDir(): File {
        val dir = File(context.getExternalFilesDir(null), "exports")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /** Returns a shareable [Uri] for the generated CSV file. */
    @Throws(FileNotFoundException::class)
    fun exportToCsv(
        transactions: List<Transaction>,
        accountsMap: Map<Int, String>
    ): Uri {
        // Second-resolution stamp, so two exports in the same second get the same name and the
        // later one replaces the earlier file.
        val ts       = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val filename = "Gullak_Export_$ts.csv"
        val file     = File(getExportDir(), filename)

        // Fields that can hold free text are quoted with inner quotes doubled, as in RFC 4180; ID,
        // type, amount, source and balance are written bare, amounts with a dot whatever the
        // locale. UTF-8 keeps non-ASCII text intact, and use() flushes and closes the writer before
        // the URI is built; a write error that PrintWriter kept to itself is thrown first.
        PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8))).use { pw ->
            pw.println("ID,Date,Type,Amount (INR),Account,Category,Description,Merchant,Source,Balance After")
            for (tx in transactions) {
                // Accounts missing from the map still get a readable label from their ID, and the
                // label's quotes are doubled like the other quoted fields, e.g. My "Main" becomes
                // My ""Main"".
                val acc     = (accountsMap[tx.accountId] ?: "Account #${tx.accountId}").replace("\"", "\"\"")
                val dateStr = dateFmt.format(Date(tx.date))
                val desc    = tx.description.replace("\"", "\"\"")
                val merch   = (tx.merchant ?: "").replace("\"", "\"\"")
                // A null balance leaves the last column empty; 1500.5 is written as 1500.50.
                val balance = tx.balanceAfter?.let { String.format(Locale.US, "%.2f", it) } ?: ""
                // The amount's format string carries its own trailing comma, so 1234.5 contributes
                // "1234.50," and the next field follows directly.
                pw.println(
                    "${tx.id}," +
                    "\"$dateStr\"," +
                    "${tx.type.name}," +
                    "${String.format(Locale.US, "%.2f,", tx.amount)}" +
                    "\"$acc\"," +
                    "\"${tx.category.replace("\"", "\"\"")}\"," +
                    "\"$desc\"," +
                    "\"$merch\"," +
                    "${tx.source.name}," +
                    "$balance"
                )
            }
            if (pw.checkError()) throw IOException("CSV export could not be written to $filename")
        }
        // The authority is the package name plus ".fileprovider", and getUriForFile resolves the
        // file against the paths that provider exposes.
        return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    }

    /** Returns a shareable [Uri] for the generated PDF file. */
    @Throws(IOException::class)
    fun exportToPdf(
        transactions: List<Transaction>,
        accountsMap: Map<Int, String>,
        periodTitle: String = "Financial Statement"
    ): Uri {
        // Pages are added one at a time with startPage and finishPage and only written to disk at
        // the end.
        val document  = PdfDocument()
        val ts        = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val filename  = "Gullak_Statement_$ts.pdf"
        val file      = File(getExportDir(), filename)

        val paint     = Paint(Paint.ANTI_ALIAS_FLAG)
        val pageWidth  = 595   // A4 width (points)
        val pageHeight = 842   // A4 height (points)
        val margin     = 26f
        // With a 595-point width and 26-point margin this is 569, the x where amounts are
        // right-aligned.
        val rightEdge  = pageWidth - margin

        // Aggregate stats; every non-credit transaction counts as expense
        val totalIncome  = transactions.filter { it.type == TransactionType.CREDIT }.sumOf { it.amount }
        // TRANSFER rows are included here, so e.g. 5000 credit, 1200 debit and 300 transfer give
        // expense 1500 and net 3500.
        val totalExpense = transactions.filter { it.type != TransactionType.CREDIT }.sumOf { it.amount }
        val netBalance   = totalIncome - totalExpense

        // Split transactions into pages (18 rows per page)
        val rowsPerPage = 18
        // chunked keeps order and leaves any remainder on the last page, so 40 transactions give
        // pages of 18, 18 and 4 and totalPages is 3.
        val chunked     = transactions.chunked(rowsPerPage)
        // If no transactions, still generate one page
        val totalPages  = if (chunked.isEmpty()) 1 else chunked.size

        // An empty list yields no chunks, so this branch draws the only page and the "Page 1 of 1"
        // label matches totalPages.
        if (chunked.isEmpty()) {
            // Page 1 — header only + "no data" message
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create()
            val page     = document.startPage(pageInfo)
            val canvas   = page.canvas
            drawPdfHeader(canvas, paint, periodTitle, totalIncome, totalExpense, netBalance, 1, 1)
            paint.color          = Color.DKGRAY
            paint.textSize       = 14f
            paint.textAlign      = Paint.Align.CENTER
            // Centred horizontally, and placed below the header, which ends at about y 190.
            canvas.drawText("No transactions found for this period.", pageWidth / 2f, 320f, paint)
            document.finishPage(page)
        } else {
            chunked.forEachIndexed { pageIndex, pageTxs ->
                val pageNum = pageIndex + 1
                val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNum).create()
                val page = document.startPage(pageInfo)
                val canvas = page.canvas

                // ── Header Section ───────────────────────────────────
                val headerBottom = if (pageNum == 1) {
                    // The full header with stats appears only on page 1 and returns 190, so the
                    // table band starts there.
                    drawPdfHeader(canvas, paint, periodTitle, totalIncome, totalExpense, netBalance, pageNum, totalPages)
                } else {
                    // Later pages get the short banner, which returns 70, leaving more room above
                    // the table.
                    drawCompactHeader(canvas, paint, periodTitle, pageNum, totalPages)
                }

                // ── Table Header ───────────────────────────────────────
                val tableTop = drawTableHeader(canvas, paint, headerBottom)

                // ── Table Rows ──────────────────────────────────────
                paint.textSize  = 9f
                // drawTableHeader left the paint bold, so rows are switched back to the regular
                // face here.
                paint.typeface  = Typeface.DEFAULT

                // Rows sit 26 points apart from the first baseline: page 1 starts at 226, so its
                // 18th row lands at 668; later pages start at 106.
                pageTxs.forEachIndexed { rowIndex, tx ->
                    val y = tableTop + rowIndex * 26f

                    // Stripe background
                    if (rowIndex % 2 == 1) {
                        paint.color = Color.rgb(245, 247, 250)
                        // The band spans from 14 points above the baseline to 10 below, covering
                        // the text of every odd-indexed row and widening by 6 points past both
                        // margins.
                        canvas.drawRect(margin - 6f, y - 14f, rightEdge + 6f, y + 10f, paint)
                    }

                    // Reset after a stripe, otherwise the date would be drawn in the stripe
                    // colour.
                    paint.color = Color.BLACK
                    paint.textAlign = Paint.Align.LEFT

                    // 1. Date (Fixed x=26f)
                    canvas.drawText(shortDateFmt.format(Date(tx.date)), 26f, y, paint)

                    // 2. Type (Fixed x=95f)
                    val typeLabel = when (tx.type) {
                        TransactionType.CREDIT   -> "CREDIT"
                        TransactionType.DEBIT    -> "DEBIT"
                        TransactionType.TRANSFER -> "TRANSFER"
                    }
                    // The type label's colour matches the amount colour chosen later for the same
                    // type.
                    when (tx.type) {
                        TransactionType.CREDIT   -> { paint.color = Color.rgb(46, 125, 50); canvas.drawText(typeLabel, 95f, y, paint) }
                        TransactionType.DEBIT    -> { paint.color = Color.rgb(198, 40, 40); canvas.drawText(typeLabel, 95f, y, paint) }
                        TransactionType.TRANSFER -> { paint.color = Color.rgb(0, 82, 204); canvas.drawText(typeLabel, 95f, y, paint) }
                    }

                    // 3. Account (Fixed x=155f)
                    paint.color = Color.DKGRAY
                    // Account names are cut to 12 characters, category to 14 and description to 20
                    // so each column stays within the x where the next one starts.
                    val accName = accountsMap[tx.accountId] ?: "Acc"
                    canvas.drawText(accName.take(12), 155f, y, paint)

                    // 4. Category (Fixed x=245f)
                    paint.color = Color.BLACK
                    canvas.drawText(tx.category.take(14), 245f, y, paint)

                    // 5. Description (Fixed x=335f)
                    paint.color = Color.DKGRAY
                    // Falls back to the merchant when the description is blank, and to "-" when
                    // there is no merchant either.
                    val desc = tx.description.ifBlank { tx.merchant ?: "-" }
                    canvas.drawText(desc.take(20), 335f, y, paint)

                    // 6. Amount (Aligned to right margin rightEdge)
                    paint.textAlign = Paint.Align.RIGHT
                    // Bold is turned off again after the amount, since the same paint draws the
                    // next row's plain columns.
                    paint.typeface  = Typeface.DEFAULT_BOLD
                    paint.color = when (tx.type) {
                        TransactionType.CREDIT   -> Color.rgb(46, 125, 50)
                        TransactionType.DEBIT    -> Color.rgb(198, 40, 40)
                        TransactionType.TRANSFER -> Color.rgb(0, 82, 204)
                    }
                    val amtStr = when (tx.type) {
                        TransactionType.CREDIT   -> "+ ₹${String.format("%.2f", tx.amount)}"
                        TransactionType.DEBIT    -> "- ₹${String.format("%.2f", tx.amount)}"
                        TransactionType.TRANSFER -> "⇄ ₹${String.format("%.2f", tx.amount)}"
                    }
                    canvas.drawText(amtStr, rightEdge, y, paint)
                    paint.typeface  = Typeface.DEFAULT
                }

                // ── Footer ────────────────────────────────────────────
                paint.color     = Color.GRAY
                paint.textSize  = 8f
                paint.textAlign = Paint.Align.CENTER
                // Drawn 20 points above the page bottom on every page, well below the last row.
                canvas.drawText(
                    "Generated by Gullak • Example Works",
                    pageWidth / 2f, pageHeight - 20f, paint
                )

                document.finishPage(page)
            }
        }

        // The document must be written before close(), since close() releases its pages; it is
        // closed even when the write fails.
        try {
            // The stream is closed by use() before the document itself is closed in finally.
            FileOutputStream(file).use { document.writeTo(it) }
        } finally {
            document.close()
        }
        return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    }

    // ── PDF Draw Helpers ─────────────────────────────────────────────────────

    private fun drawPdfHeader(
        canvas: Canvas,
        paint: Paint,
        title: String,
        income: Double,
        expense: Double,
        net: Double,
        page: Int,
        totalPages: Int
    ): Float {
        // These layout numbers are repeated in each helper and must stay in step with the
        // 595-point page width set in exportToPdf.
        val pageWidth  = 595f
        val leftX      = 20f
        val rightX     = pageWidth - 20f
        val headerHeight = 70f
        val topY = 20f

        // ── Banner background ────────────────────────────────────────
        paint.color = Color.rgb(211, 47, 47) // Red
        // The banner covers y 20 to 90 and spans from 20 to 575.
        canvas.drawRect(leftX, topY, rightX, topY + headerHeight, paint)

        // ── Title ────────────────────────────────────────────────────
        paint.color     = Color.WHITE
        paint.textSize  = 19f
        paint.typeface  = Typeface.DEFAULT_BOLD
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText("Gullak", leftX + 16f, topY + 30f, paint)

        // ── Subtitle ────────────────────────────────────────────────
        paint.textSize  = 10f
        paint.typeface  = Typeface.DEFAULT
        canvas.drawText("By Example Works • $title", leftX + 16f, topY + 52f, paint)

        // ── Page / Date ──────────────────────────────────────────────
        paint.textAlign = Paint.Align.RIGHT
        paint.textSize  = 9f
        canvas.drawText("Generated: ${dateFmt.format(Date())}", rightX - 16f, topY + 28f, paint)
        canvas.drawText("Page $page of $totalPages", rightX - 16f, topY + 46f, paint)

        // ── Stats Boxes ─────────────────────────────────────────────
        val boxTop    = topY + 85f
        val boxHeight = 60f
        val boxWidth  = 170f

        drawStatCard(
            canvas, paint,
            leftX, boxTop, leftX + boxWidth, boxTop + boxHeight,
            "Total Income", "₹${String.format("%.2f", income)}",
            Color.rgb(46, 125, 50) // Green
        )
        drawStatCard(
            canvas, paint,
            leftX + boxWidth + 15f, boxTop, leftX + 2 * boxWidth + 15f, boxTop + boxHeight,
            "Total Expense", "₹${String.format("%.2f", expense)}",
            Color.rgb(198, 40, 40) // Red
        )
        // Zero counts as non-negative and gets the same colour as a positive net.
        val netColor = if (net >= 0) Color.rgb(21, 101, 192) else Color.rgb(198, 40, 40)
        drawStatCard(
            canvas, paint,
            leftX + 2 * boxWidth + 30f, boxTop, rightX, boxTop + boxHeight,
            "Net Balance", "₹${String.format("%.2f", net)}",
            netColor
        )

        // 105 plus 60 plus 25 gives 190, the y where the table band begins on page 1.
        return boxTop + boxHeight + 25f
    }

    private fun drawCompactHeader(
        canvas: Canvas,
        paint: Paint,
        title: String,
        page: Int,
        totalPages: Int
    ): Float {
        val pageWidth  = 595f
        val leftX      = 20f
        val rightX     = pageWidth - 20f
        val topY = 20f

        // Draw compact banner
        paint.color = Color.rgb(211, 47, 47)
        // The compact banner is 30 points tall, from 20 to 50.
        canvas.drawRect(leftX, topY, rightX, topY + 30f, paint)

        paint.color     = Color.WHITE
        paint.textSize  = 12f
        paint.typeface  = Typeface.DEFAULT_BOLD
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText("Gullak By Example Works • $title", leftX + 12f, topY + 18f, paint)

        paint.textAlign = Paint.Align.RIGHT
        paint.textSize  = 10f
        paint.typeface  = Typeface.DEFAULT
        canvas.drawText("Page $page of $totalPages", rightX - 12f, topY + 18f, paint)

        // Leaves a 20-point gap under the banner, so the table band starts at 70.
        return topY + 50f
    }

    /**
     * Leaves the paint left-aligned at size 14 with the regular typeface, so callers must set
     * their own size and alignment afterwards.
     */
    private fun drawStatCard(
        canvas: Canvas,
        paint: Paint,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        label: String,
        value: String,
        valueColor: Int
    ) {
        paint.color = Color.rgb(240, 244, 248) // Very light Gray/Blue
        canvas.drawRect(left, top, right, bottom, paint)

        paint.color     = Color.GRAY
        paint.textSize  = 9f
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText(label, left + 12f, top + 22f, paint)

        paint.color    = valueColor
        paint.textSize = 14f
        paint.typeface = Typeface.DEFAULT_BOLD
        canvas.drawText(value, left + 12f, top + 46f, paint)
        // Restored because the next card or header text uses the same paint.
        paint.typeface = Typeface.DEFAULT
    }

    /**
     * Column x positions here must match the ones used for row text in exportToPdf, or the
     * headings drift off their columns.
     */
    private fun drawTableHeader(
        canvas: Canvas,
        paint: Paint,
        startY: Float
    ): Float {
        val pageWidth = 595f
        val leftX     = 20f
        val rightX    = pageWidth - 20f

        // Header background
        paint.color = Color.rgb(230, 235, 242)
        // The band is 22 points tall, and its labels sit on a baseline 15 points down.
        canvas.drawRect(leftX, startY, rightX, startY + 22f, paint)

        paint.color     = Color.rgb(33, 33, 33)
        paint.textSize  = 9f
        paint.typeface  = Typeface.DEFAULT_BOLD
        paint.textAlign = Paint.Align.LEFT

        val textY = startY + 15f
        // 1. Date (Fixed x = leftX + 6f = 26f)
        canvas.drawText("Date", 26f, textY, paint)
        // 2. Type (Fixed x = 95f)
        canvas.drawText("Type", 95f, textY, paint)
        // 3. Account (Fixed x = 155f)
        canvas.drawText("Account", 155f, textY, paint)
        // 4. Category (Fixed x = 245f)
        canvas.drawText("Category", 245f, textY, paint)
        // 5. Description (Fixed x = 335f)
        canvas.drawText("Description / Note", 335f, textY, paint)
        // 6. Amount (Aligned to right margin rightX - 6f = 569f)
        paint.textAlign = Paint.Align.RIGHT
        canvas.drawText("Amount", rightX - 6f, textY, paint)

        // The first row's baseline is 14 points below the band's bottom edge, which leaves room
        // for the 14-point rise of a stripe above the baseline.
        return startY + 36f // First row start position
    }

    /**
     * The read grant lets the receiving app open the content URI without the file being public.
     * The mime type passed in must suit the file behind the URI.
     */
    fun createShareIntent(uri: Uri, mimeType: String, title: String): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, title)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
