/*
 * Formats amounts in US style for the given currency; if the code is unknown, the locale's default
 * currency, USD, stays in place.
 */
package com.dorretec.app.data

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object Money {
    val currencies = listOf("USD", "EUR", "GBP", "CNY", "JPY", "AUD", "CAD", "INR", "BRL", "MXN",
        "KRW", "THB", "VND", "IDR", "PHP", "SGD", "HKD", "AED", "ZAR", "PLN")
    fun fmt(amount: Double, code: String): String {
        val nf = NumberFormat.getCurrencyInstance(Locale.US)
        try { nf.currency = Currency.getInstance(code) } catch (e: Exception) {}
        return nf.format(amount)
    }
}
