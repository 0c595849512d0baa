package com.beltezo

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * A Hilt-annotated Application class to handle dependency injection initialization.
 */
@HiltAndroidApp
class MyMoneyApp : Hilt_MyMoneyApp()
