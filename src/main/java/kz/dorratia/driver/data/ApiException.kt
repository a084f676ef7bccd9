package kz.dorratia.driver.data

/** Ошибка API с текстом [message]. */
class ApiException(message: String) : Exception(message)
