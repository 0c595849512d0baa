package com.beltezo.ui.theme

// The same colours under the lower-case names some screens import.
val gullakRedPrimary = GullakRedPrimary
val greenCredit = GreenCredit
val redDebit = RedDebit
