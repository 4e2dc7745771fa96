/*
 * The screens the app can show; the detail and edit screens carry a subscription row id.
 */
package com.dorretec.app

/** Simple state-based navigation. */
sealed interface Screen {
    data object Subs : Screen
    data object Summary : Screen
    data object About : Screen
    data object SubNew : Screen
    data class SubDetail(val id: Long) : Screen
    data class SubEdit(val id: Long) : Screen
}
