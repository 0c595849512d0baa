// Stand-in for ML Kit's recognised Text (com.google.mlkit:text-recognition): the whole text only.
package com.google.mlkit.vision.text

class Text(val text: String)
