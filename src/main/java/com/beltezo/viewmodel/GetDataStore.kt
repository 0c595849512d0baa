package com.beltezo.viewmodel

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/**
 * Function form of [dataStore] for callers that write `context.getDataStore()`; it returns the
 * same store.
 */
fun Context.getDataStore(): DataStore<Preferences> = dataStore
