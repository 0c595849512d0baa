package com.beltezo.ui.components

import androidx.compose.runtime.Composer
import com.beltezo.data.db.entities.Transaction

/**
 * Holds every argument of addTransactionDialogContent so the same call can be replayed with a new
 * composer. The held values never change after construction.
 */
class AddTransactionDialogContentLambda(
    val `$accountBalances`: List<AccountBalance>,
    val `$transactionToEdit`: Transaction?,
    val `$isSplitPro`: Boolean,
    val `$availableAccountOptions`: List<Account>,
    val `$categAccountsList`: List<Account>,
    val `$step1Content`: Function2<Int, Function1<Int, Unit>, Unit>,
    val `$isUltraCompact`: Boolean,
    val `$isStage8Premium`: Boolean,
    val `$onNavigateToPaywall`: Function1<String, Unit>,
    val `$hasAttemptedStaleCameraRestore`: Function0<Unit>,
    val `$capturedNotes`: Function9<*, *, *, *, *, *, *, *, *, *>,
    val `$$changed`: Int,
    val `$$changed1`: Int,
    val `$defaultCurrency`: Int
) : Function2<Composer?, Int?, Unit> {
    // Re-runs the dialog content with the captured arguments and the given composer.
    override fun invoke(composer: Composer?, i: Int?) {
        val composer2 = composer
        // Only composer and i come from the caller. $$changed, $$changed1 and $defaultCurrency
        // pass through as held, in constructor order.
        addTransactionDialogContent(
            `$accountBalances`,
            `$transactionToEdit`,
            `$isSplitPro`,
            `$availableAccountOptions`,
            `$categAccountsList`,
            `$step1Content`,
            `$isUltraCompact`,
            `$isStage8Premium`,
            `$onNavigateToPaywall`,
            `$hasAttemptedStaleCameraRestore`,
            `$capturedNotes`,
            `$$changed`,
            `$$changed1`,
            `$defaultCurrency`,
            composer2,
            i
        )
    }
}
