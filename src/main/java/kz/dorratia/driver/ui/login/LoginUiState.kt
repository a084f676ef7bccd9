package kz.dorratia.driver.ui.login

/**
 * Defaults describe the first screen: phone entry, nothing loading, no messages.
 */
data class LoginUiState(
    val step: LoginStep = LoginStep.PHONE,
    val phone: String = "",
    val code: String = "",
    val loading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false, // авторизация завершена → переход на главный
    val info: String? = null,     // например, «Код отправлен»
)
