package com.dorretec.app

import com.dorretec.app.data.Cycle
import com.dorretec.app.data.Dates
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class RulesTest {
    private fun day(y: Int, m: Int, d: Int) = Calendar.getInstance().run { clear(); set(y, m, d); timeInMillis }

    @Test
    fun addCycleClampsAMonthEnd() {
        assertEquals(day(2026, Calendar.FEBRUARY, 28), Dates.addCycle(day(2026, Calendar.JANUARY, 31), Cycle.MONTHLY))
        assertEquals(day(2028, Calendar.FEBRUARY, 29), Dates.addCycle(day(2027, Calendar.NOVEMBER, 30), Cycle.QUARTERLY))
    }

    @Test
    fun unknownCycleNamesFallBackToMonthly() {
        assertEquals(Cycle.MONTHLY, Cycle.of("BIWEEKLY"))
        assertEquals(Cycle.MONTHLY, Cycle.of(null))
    }
}
