/*
 * Checks plain rules without any screen: OrderFlow's chain of statuses and its navigation links,
 * and phone validation and normalization.
 */
package kz.dorratia.driver.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {
    @Test
    fun naviUrlLeadsToPickupThenToDrop() {
        // Follows OrderFlow.next from assigned until a status has no next step; the chain must end
        // at completed.
        val steps = generateSequence("assigned") { OrderFlow.next[it]?.target }.toList()
        assertEquals("completed", steps.last())
        for (status in steps.dropLast(1)) {
            // Statuses from in_transit on point at the second pair (3.0, 4.0), earlier ones at the
            // first (1.0, 2.0); pt lists each pair's second number first.
            val toDrop = steps.indexOf(status) >= steps.indexOf("in_transit")
            assertEquals(status, if (toDrop) "https://yandex.ru/maps/?pt=4.0,3.0&z=17&l=map"
                else "https://yandex.ru/maps/?pt=2.0,1.0&z=17&l=map", OrderFlow.naviUrl(status, 1.0, 2.0, 3.0, 4.0))
        }
        // A missing coordinate on the side in use gives null.
        assertNull(OrderFlow.naviUrl("assigned", null, null, 3.0, 4.0))
        assertNull(OrderFlow.naviUrl("in_transit", 1.0, 2.0, 3.0, null))
    }

    @Test
    fun kazakhPhonesAreAcceptedAndNormalized() {
        for (phone in listOf("+7 701 234 56 78", "87012345678", "7012345678")) {
            assertTrue(phone, isValidPhone(phone))
            assertEquals("+77012345678", phone.normalizePhone())
        }
        // Nine digits and a leading 9 are both refused.
        assertFalse(isValidPhone("701234567"))
        assertFalse(isValidPhone("97012345678"))
    }
}
