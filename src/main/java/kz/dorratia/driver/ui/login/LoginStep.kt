/*
 * Names the two login screens: phone entry, then SMS code entry.
 */
package kz.dorratia.driver.ui.login

enum class LoginStep { PHONE, CODE }
