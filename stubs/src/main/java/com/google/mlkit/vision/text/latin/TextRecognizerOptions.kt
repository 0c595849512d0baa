// Stand-in for ML Kit's Latin-script recognizer options (com.google.mlkit:text-recognition); tesseract
// reads Latin script by default, so the options carry nothing.
package com.google.mlkit.vision.text.latin

class TextRecognizerOptions private constructor() {
    companion object {
        @JvmField
        val DEFAULT_OPTIONS = TextRecognizerOptions()
    }
}
