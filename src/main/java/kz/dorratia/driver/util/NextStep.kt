package kz.dorratia.driver.util

/**
 * One step of [OrderFlow.next]: the status to move to, the button's label, and the photo phase that
 * must be uploaded first (null when none).
 */
data class NextStep(
    val photo: String?,
    val target: String,
    val label: String,
)
