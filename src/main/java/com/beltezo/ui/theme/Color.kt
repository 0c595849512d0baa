package com.beltezo.ui.theme

import androidx.compose.ui.graphics.Color

val GullakRedPrimary = Color(0xFFC62828)
val GullakRedDark = Color(0xFFEF9A9A)
val GreenCredit = Color(0xFF2E7D32)
val RedDebit = Color(0xFFD32F2F)
val BlueTransfer = Color(0xFF1565C0)

