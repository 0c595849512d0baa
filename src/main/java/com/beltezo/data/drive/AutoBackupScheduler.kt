/*
 * Turns a chosen BackupFrequency into one uniquely named periodic AutoBackupWorker job, or cancels
 * that job when backups are off.
 */
package com.beltezo.data.drive

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object AutoBackupScheduler {

    private const val WORK_NAME = "gullak_auto_backup_work"

    fun schedule(context: Context, frequency: BackupFrequency) {
        val workManager = WorkManager.getInstance(context)

        // A non-positive interval is treated like OFF, so the job is cancelled rather than built
        // with zero hours.
        if (frequency == BackupFrequency.OFF || frequency.intervalHours <= 0) {
            workManager.cancelUniqueWork(WORK_NAME)
        } else {
            val request = PeriodicWorkRequest.Builder(
                AutoBackupWorker::class.java,
                frequency.intervalHours, TimeUnit.HOURS
            )
                .build()

            // UPDATE keeps a single job under WORK_NAME and changes its interval in place.
            workManager.enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.UPDATE,
                request
            )
        }
    }
}
