package com.beltezo.viewmodel

/** Import source type. */
enum class ImportSourceKind {
    /**
     * NONE is declared first, so it has ordinal 0 and precedes every real source.
     */
    NONE, CSV, XLSX, PDF
}
