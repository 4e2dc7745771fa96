package com.dorretec.app

import android.Manifest
import android.app.AlarmManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.dorretec.app.data.Cycle
import com.dorretec.app.data.Dates
import com.dorretec.app.data.DbHelper
import com.dorretec.app.data.Repo
import com.dorretec.app.data.Subscription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Each job from the app's start, through MainActivity and AppRoot. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val repo by lazy { Repo(rule.activity) }
    private val inTenDays = Dates.addDays(Dates.todayStart(), 10)

    /** Rows saved by an earlier run; the activity starts again to read them. */
    private fun seed(vararg subs: Subscription) {
        subs.forEach { repo.save(it) }
        rule.activityRule.scenario.recreate()
    }

    private fun sub(name: String, amount: Double, cycle: Cycle = Cycle.MONTHLY, currency: String = "EUR") =
        Subscription(name = name, amount = amount, currency = currency, cycle = cycle, nextCharge = inTenDays, reminderDays = 3)

    private fun text(s: String) = rule.onNodeWithText(s)
    private fun save() = text("Speichern").performScrollTo().performClick()
    private fun createdAt() = DbHelper(rule.activity).readableDatabase
        .rawQuery("SELECT created_at FROM subscriptions", null).use { it.moveToFirst(); it.getLong(0) }

    @Test
    fun startsOnTheListAndEachTabOpensItsScreen() {
        text("Noch keine Abos").assertIsDisplayed()
        text("Übersicht").performClick()
        text("0 Abos").assertIsDisplayed()
        text("Info").performClick()
        text("Alle Daten bleiben auf dem Gerät.").assertIsDisplayed()
        text("Abos").performClick()
        text("Noch keine Abos").assertIsDisplayed()
    }

    @Test
    fun addsThroughTheEditorAndRefusesAnEmptyName() {
        rule.onNodeWithContentDescription("Neu").performClick()
        text("Betrag").performTextInput("9.99")
        save()
        assertEquals("Bitte einen Namen eingeben", ShadowToast.getTextOfLatestToast())
        assertTrue(repo.getAll().isEmpty())
        text("Name").performTextInput("Netflix")
        save()
        text("$9.99/mo").assertIsDisplayed()
        assertEquals(Dates.todayStart(), repo.getAll().single().nextCharge)
    }

    @Test
    fun editsFromTheDetailAndReturnsToIt() {
        seed(sub("Spotify", 9.99))
        val created = createdAt()
        text("Spotify").performClick()
        text("Bearbeiten").performClick()
        text("Betrag").performTextClearance()
        text("Betrag").performTextInput("12,5")
        text("Zyklus: Monthly").performClick()
        text("Yearly").performClick()
        save()
        text("€12.50 · Yearly").assertIsDisplayed()
        assertEquals(created, createdAt())
    }

    @Test
    fun markChargedMovesTheNextChargeOneCycleOn() {
        seed(sub("Spotify", 9.99))
        text("Spotify").performClick()
        text("Abgebucht").performClick()
        text("Nächste Abbuchung: " + Dates.format(Dates.addCycle(inTenDays, Cycle.MONTHLY))).assertIsDisplayed()
    }

    @Test
    fun deleteRemovesItFromTheList() {
        seed(sub("Spotify", 9.99))
        text("Spotify").performClick()
        text("Löschen").performClick()
        text("Noch keine Abos").assertIsDisplayed()
    }

    @Test
    fun overviewTotalsPerCurrency() {
        seed(sub("Zeitung", 10.0, Cycle.WEEKLY), sub("Cloud", 120.0, Cycle.YEARLY), sub("Musik", 5.0, currency = "USD"))
        text("Übersicht").performClick()
        text("3 Abos").assertIsDisplayed()
        text("Pro Monat €53.33").assertIsDisplayed()
        text("Pro Jahr €640.00").assertIsDisplayed()
        text("Pro Monat $5.00").assertIsDisplayed()
        text("Pro Jahr $60.00").assertIsDisplayed()
    }

    @Test
    fun backFromTheEditorReturnsToTheList() {
        seed(sub("Spotify", 9.99))
        text("Spotify").performClick()
        text("Bearbeiten").performClick()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        text("Spotify").assertIsDisplayed()
        text("Bearbeiten").assertDoesNotExist()
    }

    @Test
    fun startSetsTheAlarmsOfSavedRows() {
        seed(sub("Spotify", 9.99))
        val alarms = shadowOf(rule.activity.getSystemService(AlarmManager::class.java))
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    @Test
    fun enableAsksForTheNotificationPermission() {
        text("Einschalten").performClick()
        val asked = shadowOf(rule.activity).lastRequestedPermission.requestedPermissions
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.toList())
    }
}
