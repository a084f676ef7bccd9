package kz.dorratia.driver.util

/**
 * Десять цифр номера без кода страны, или null, если цифры не образуют казахстанский номер:
 * 10 цифр, или 11, начинающиеся с 7 или 8. Пробелы, скобки, дефисы и «+» не считаются.
 */
private fun nationalDigits(phone: String): String? {
    // "+" and "7" are both kept as digits only when they are digits: "+7 701 234 56 78" gives 11
    // digits starting with 7.
    val digits = phone.filter(Char::isDigit)
    return when {
        digits.length == 10 -> digits
        // "8 (701) 234-56-78" -> "87012345678", 11 digits starting with 8, -> "7012345678".
        digits.length == 11 && (digits[0] == '7' || digits[0] == '8') -> digits.substring(1)
        else -> null
    }
}

/**
 * Valid means 10 digits, or 11 starting with 7 or 8.
 */
fun isValidPhone(phone: String): Boolean = nationalDigits(phone) != null

/**
 * "+7" и десять цифр номера, например "8 (701) 234-56-78" -> "+77012345678". Для номера, который
 * isValidPhone не принимает, к "+7" приписываются все его цифры.
 */
fun String.normalizePhone(): String = "+7" + (nationalDigits(this) ?: filter(Char::isDigit))
