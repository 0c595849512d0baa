package com.beltezo.updater

/** Details of the latest available app release. */
data class AppUpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val releaseDate: String,
    val apkUrl: String,
    val downloadUrl: String,
    val fileSize: String,
    val title: String,
    val highlights: List<String>,
)
