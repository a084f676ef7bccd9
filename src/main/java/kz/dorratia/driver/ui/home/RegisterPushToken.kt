package kz.dorratia.driver.ui.home

import kotlinx.coroutines.CoroutineScope

/**
 * Throws NullPointerException if the token is null, so callers must pass a non-null token before
 * this runs.
 */
internal class RegisterPushToken(private val viewModel: HomeViewModel, private val token: String?) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) { viewModel.repo.registerDevice(token!!) } }
