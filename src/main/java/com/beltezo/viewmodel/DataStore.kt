package com.beltezo.viewmodel

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The app's one Preferences store. The delegate keeps a single instance per process, whichever
 * Context it is reached through.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
