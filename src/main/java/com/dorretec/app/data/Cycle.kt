/*
 * Billing cycles with display labels and a yearly charge count; of() turns a stored enum name back
 * into an entry.
 */
package com.dorretec.app.data

enum class Cycle(val label: String, val short: String) {
    WEEKLY("Weekly", "/wk"),
    MONTHLY("Monthly", "/mo"),
    QUARTERLY("Quarterly", "/qtr"),
    YEARLY("Yearly", "/yr");

    /** Equivalent number of charges per year. */
    val perYear: Double
        get() = when (this) {
            WEEKLY -> 52.0
            MONTHLY -> 12.0
            QUARTERLY -> 4.0
            YEARLY -> 1.0
        }

    companion object {
        /**
         * A null or unknown name, such as an unset column, gives MONTHLY.
         */
        fun of(name: String?): Cycle =
            entries.firstOrNull { it.name == name } ?: MONTHLY
    }
}
