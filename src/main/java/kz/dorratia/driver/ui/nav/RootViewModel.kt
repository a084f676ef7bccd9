package kz.dorratia.driver.ui.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kz.dorratia.driver.data.SessionEvents
import kz.dorratia.driver.data.TokenStore

class RootViewModel @Inject constructor(
    private val tokenStore: TokenStore,
    private val sessionEvents: SessionEvents,
) : ViewModel() {

    /** null — токен ещё читается с диска; true — водитель вошёл; false — нужен вход. */
    private val _loggedIn = MutableStateFlow<Boolean?>(null)
    val loggedIn: StateFlow<Boolean?> = _loggedIn.asStateFlow()

    init {
        viewModelScope.launch {
            // load() fills TokenStore's cache, which currentToken() (and AuthInterceptor) read.
            tokenStore.load()
            _loggedIn.value = tokenStore.currentToken() != null
        }
        viewModelScope.launch {
            // Любой 401 завершает сессию: токен стирается, показывается вход.
            sessionEvents.unauthorized.collect {
                tokenStore.clear()
                _loggedIn.value = false
            }
        }
    }

    /** Вход прошёл: LoginViewModel через репозиторий уже сохранил токен. */
    fun onLoggedIn() {
        _loggedIn.value = true
    }

    /**
     * Выход из меню: DriverRepository.logout уже стёр токен; стирать его здесь ещё раз не нужно
     * (иначе стирание могло бы прийтись на токен следующего входа).
     */
    fun onLoggedOut() {
        _loggedIn.value = false
    }
}
