/*
 * Runs a two-step phone login: requestCode checks the phone and asks the repository for a code,
 * then moves to the CODE step; verify sends phone and code and sets success only for driver
 * accounts.
 */
package kz.dorratia.driver.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kz.dorratia.driver.data.DriverRepository
import kz.dorratia.driver.util.isValidPhone
import kz.dorratia.driver.util.normalizePhone

class LoginViewModel @Inject constructor(
    private val repo: DriverRepository,
) : ViewModel() {

    /**
     * Each handler replaces this state with a copy; the screen reads only state.
     */
    private val _state = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    fun onPhoneChange(v: String) = _state.update { it.copy(phone = v, error = null) }
    fun onCodeChange(v: String) = _state.update { it.copy(code = v.filter(Char::isDigit), error = null) }

    fun requestCode() {
        // Snapshot before launch, so the request uses the phone as typed at that moment.
        val s = _state.value
        if (!isValidPhone(s.phone)) {
            _state.update { it.copy(error = "Введите корректный номер телефона") }
            return
        }
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            // Failure shows the exception message as the error, which may be null.
            repo.requestCode(s.phone.normalizePhone()).fold(
                onSuccess = { _state.update { it.copy(step = LoginStep.CODE, loading = false, info = "Код отправлен на ${s.phone.normalizePhone()}") } },
                onFailure = { e -> _state.update { it.copy(loading = false, error = e.message) } },
            )
        }
    }

    fun verify() {
        val s = _state.value
        // Only length is checked locally: three digits fail, four or more reach the server.
        if (s.code.length < 4) {
            _state.update { it.copy(error = "Введите код из SMS") }
            return
        }
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            repo.verify(s.phone.normalizePhone(), s.code).fold(
                onSuccess = { user ->
                    if (user.role != "driver") {
                        _state.update { it.copy(loading = false, error = "Это приложение — для водителей.") }
                    } else {
                        _state.update { it.copy(loading = false, success = true) }
                    }
                },
                onFailure = { e -> _state.update { it.copy(loading = false, error = e.message) } },
            )
        }
    }

    /**
     * Keeps the typed phone so it can be corrected before requesting a new code.
     */
    fun back() = _state.update { it.copy(step = LoginStep.PHONE, code = "", error = null, info = null) }
}
