/*
 * Persists the session token and driver name in a preferences DataStore and keeps the token in a
 * memory cache for synchronous reads. The flows emit whenever the stored values change.
 * currentToken reflects only load, save and clear, so load must run first or currentToken stays
 * null until a save.
 */
package kz.dorratia.driver.data

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The session's preferences file: token and driver name. */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "session")

@Singleton
class TokenStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    companion object {
        private val KEY_TOKEN = stringPreferencesKey("token")
        private val KEY_NAME = stringPreferencesKey("name")
    }

    // Volatile so that a value set on one thread is seen by synchronous readers on other threads.
    @Volatile
    private var cachedToken: String? = null

    val tokenFlow: Flow<String?> =
        context.dataStore.data.map { it[KEY_TOKEN] }

    val driverNameFlow: Flow<String?> =
        context.dataStore.data.map { it[KEY_NAME] }

    fun currentToken(): String? = cachedToken

    suspend fun load() {
        cachedToken = context.dataStore.data.first()[KEY_TOKEN]
    }

    suspend fun save(token: String, name: String?) {
        cachedToken = token
        context.dataStore.edit { prefs ->
            prefs[KEY_TOKEN] = token
            // A null name keeps any name stored earlier.
            name?.let { prefs[KEY_NAME] = it }
        }
    }

    suspend fun clear() {
        cachedToken = null
        context.dataStore.edit { it.clear() }
    }
}
