/*
 * Drives the app's screens under Robolectric and checks what each user action leads to: the next
 * started intent, toasts, dialogs, navigation destinations and the Firestore documents written.
 * Every test starts from one fixed ANDROID_ID, so a user created by login or register is the
 * document named after it. Tests that change shared settings documents rewrite them in a finally
 * block, because other tests read the same documents.
 */
package com.velsania.chui_tvpro

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.utils.LocaleHelper
import com.velsania.chui_tvpro.utils.PasswordHasher
import com.velsania.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** The app's start and its first screens, used the way a user uses them. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {

    private val db = FirebaseFirestore.getInstance()

    /**
     * Runs before each test. The fixed ANDROID_ID decides the id of any user document the app
     * creates. The accepted disclaimer keeps its dialog from covering the first screen; mainShell
     * removes that flag so it can see the dialog.
     */
    @Before
    fun up() {
        standInsUp()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-test-1")
        PrefsManager(app).setDisclaimerAccepted()
    }

    /**
     * Opens the splash with ms = 4_500 and returns the intent started after it, which shows where
     * the splash routed.
     */
    private fun splashThen(): Intent {
        launch(SplashActivity::class.java, ms = 4_500)
        return startedActivity()
    }

    /**
     * With no session the splash goes to login. Once loginAs has stored a session for an existing
     * user, it goes to the main screen.
     */
    @Test
    fun startRoutesBySession() {
        assertEquals(LoginActivity::class.java.name, splashThen().component!!.className)
        loginAs("device-premium", "0712000001")
        assertEquals(MainActivity::class.java.name, splashThen().component!!.className)
    }

    /**
     * With latestVersionCode 11 and forceUpdate false the dialog can be dismissed: its negative
     * button and cancelling both go on to login. Its positive button starts two intents, login and
     * a VIEW of updateUrl, which are compared as a set because their order is not checked. With
     * forceUpdate true the negative button is not visible, and the positive button opens the url
     * with nothing after it.
     */
    @Test
    fun updateDialogOutcomes() {
        val update = db.collection("settings").document("update")
        fun dialogFor(force: Boolean): AlertDialog {
            update.set(mapOf("latestVersionCode" to 11, "forceUpdate" to force, "updateUrl" to "https://velsania.com/download")).await()
            launch(SplashActivity::class.java, ms = 4_500)
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        try {
            dialogFor(false).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); settle(200)
            assertEquals(LoginActivity::class.java.name, startedActivity().component!!.className)
            dialogFor(false).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle(200)
            val started = listOf(startedActivity(), startedActivity())
            assertEquals(setOf(LoginActivity::class.java.name, null), started.map { it.component?.className }.toSet())
            assertEquals(listOf("https://velsania.com/download"), started.mapNotNull { it.dataString })
            dialogFor(false).cancel(); settle(200)
            assertEquals(LoginActivity::class.java.name, startedActivity().component!!.className)
            val forced = dialogFor(true)
            assertNull(forced.getButton(DialogInterface.BUTTON_NEGATIVE).takeIf { it.visibility == android.view.View.VISIBLE })
            forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle(200)
            assertEquals(Intent.ACTION_VIEW, startedActivity().action)
            assertNull(nextStarted())
            // Left before it moves on, the splash opens neither the dialog nor a next screen.
            update.set(mapOf("latestVersionCode" to 11, "forceUpdate" to false)).await()
            val shown = ShadowDialog.getLatestDialog()
            org.robolectric.Robolectric.buildActivity(SplashActivity::class.java).create().start().resume().pause().stop().destroy()
            settle(4_500)
            // Comparing against the dialog taken before this splash was built proves that no new
            // dialog appeared.
            assertSame(shown, ShadowDialog.getLatestDialog())
            assertNull(nextStarted())
        } finally {
            // Rewrites the update document whatever happens, with latestVersionCode 10 and no
            // force, so a failed assertion does not leave version 11 or a forced update in place
            // for other tests.
            update.set(mapOf("enabled" to true, "latestVersionCode" to 10, "forceUpdate" to false)).await()
        }
    }

    /**
     * Checks the register form's answers in turn: a too-short phone, a too-short password, a
     * differing confirmation, a taken number, then success. After success the new user is the
     * ANDROID_ID document, and the number is stored as 255 plus the digits after the leading 0,
     * with spaces dropped: 0655 111 222 becomes 255655111222. The password verifies against the
     * stored hash, and the main screen opens.
     */
    @Test
    fun registerFromLogin() {
        val login = launch(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.register_link).performClick()
        val register = launch(RegisterActivity::class.java, startedActivity())
        fun submit(phone: String, password: String, confirm: String = password): String? {
            register.findViewById<EditText>(R.id.phone_input).setText(phone)
            register.findViewById<EditText>(R.id.password_input).setText(password)
            register.findViewById<EditText>(R.id.confirm_password_input).setText(confirm)
            // Counting toasts before the click makes idleUntil wait for this submit's toast rather
            // than return on an earlier one.
            val toasts = ShadowToast.shownToastCount()
            register.findViewById<TextView>(R.id.register_button).performClick()
            idleUntil { ShadowToast.shownToastCount() > toasts }
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals(app.getString(R.string.register_phone_invalid), submit("12345", "siri1234"))
        assertEquals(app.getString(R.string.register_password_too_short), submit("0655111222", "abc"))
        assertEquals(app.getString(R.string.register_passwords_mismatch), submit("0655111222", "siri1234", "siri9999"))
        // The taken account holds the 255 form while the form is given 0712000044, so typing the 0
        // form is still reported as taken.
        db.collection("users").document("reg-taken").set(mapOf("phone" to "255712000044", "password" to "x")).await()
        assertEquals(app.getString(R.string.register_phone_taken), submit("0712000044", "siri1234"))
        assertEquals(app.getString(R.string.register_success), submit("0655 111 222", "siri1234"))
        val user = db.collection("users").document("android-test-1").get().await()
        assertEquals("255655111222", user.getString("phone"))
        assertTrue(PasswordHasher.verify("siri1234", user.getString("password")))
        assertEquals(MainActivity::class.java.name, startedActivity().component!!.className)
    }

    /**
     * Logging in with a phone no account has, and no password typed, creates the ANDROID_ID
     * document holding the number as typed, not in 255 form, and stores that id as uid. A known
     * number logs into its own account instead: uid becomes that document's id, and its lastActive
     * is set within the last minute.
     */
    @Test
    fun loginCreatesTheUserOnFirstLogin() {
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.phone_input).setText("0699000777")
        login.findViewById<TextView>(R.id.login_button).performClick()
        assertEquals(MainActivity::class.java.name, startedActivity().component!!.className)
        val user = db.collection("users").document("android-test-1").get().await()
        assertEquals("0699000777", user.getString("phone"))
        assertEquals("android-test-1", PrefsManager(app).uid)

        val again = launch(LoginActivity::class.java)
        again.findViewById<EditText>(R.id.phone_input).setText("0712000001")
        again.findViewById<TextView>(R.id.login_button).performClick()
        assertEquals(MainActivity::class.java.name, startedActivity().component!!.className)
        assertEquals("device-premium", PrefsManager(app).uid)
        assertTrue((db.collection("users").document("device-premium").get().await().get("lastActive") as Timestamp).toDate().time > Date().time - 60_000)

        // Register stores the number in its 255 form; logging in with it typed as 0… finds that account and keeps it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-test-2")
        val register = launch(RegisterActivity::class.java)
        register.findViewById<EditText>(R.id.phone_input).setText("0754 900 800")
        register.findViewById<EditText>(R.id.password_input).setText("siri1234")
        register.findViewById<EditText>(R.id.confirm_password_input).setText("siri1234")
        register.findViewById<TextView>(R.id.register_button).performClick()
        assertEquals(MainActivity::class.java.name, startedActivity().component!!.className)
        val account = db.collection("users").document("android-test-2")
        account.update(mapOf("activePackage" to mapOf("packageId" to "weekly", "status" to "active"))).await()
        PrefsManager(app).setLoggedIn(false, null, null)
        val back = launch(LoginActivity::class.java)
        back.findViewById<EditText>(R.id.phone_input).setText("0754900800")
        back.findViewById<TextView>(R.id.login_button).performClick()
        assertEquals(MainActivity::class.java.name, startedActivity().component!!.className)
        assertEquals("android-test-2", PrefsManager(app).uid)
        // Kept means the hash from register still verifies and activePackage still names weekly; a
        // login that rewrote the document would lose both.
        val kept = account.get().await()
        assertTrue(PasswordHasher.verify("siri1234", kept.getString("password")))
        assertEquals("weekly", (kept.get("activePackage") as Map<*, *>)["packageId"])
    }

    /**
     * saveSession names an existing user, and removing disclaimer_accepted from chui_tv_prefs
     * undoes the flag that up() set, so this launch shows the disclaimer dialog.
     */
    @Test
    fun mainShell() {
        PrefsManager(app).apply { saveSession("device-premium", "0712000001") }
        app.getSharedPreferences("chui_tv_prefs", 0).edit().remove("disclaimer_accepted").apply()
        val main = launch(MainActivity::class.java)
        // The disclaimer comes first, until it is accepted.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle(200)
        assertTrue(PrefsManager(app).isDisclaimerAccepted())

        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        // The bottom bar holds five items. From the home start destination, the toolbar profile
        // button and the games item each move the nav host to their own destination.
        assertEquals(5, nav.menu.size())
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.homeFragment, host.navController.currentDestination!!.id)
        main.findViewById<android.view.View>(R.id.btn_toolbar_profile).performClick(); settle(500)
        assertEquals(R.id.profileFragment, host.navController.currentDestination!!.id)
        nav.selectedItemId = R.id.gamesFragment; settle(500)
        assertEquals(R.id.gamesFragment, host.navController.currentDestination!!.id)
        // A change to the user's document after Profile is left reaches no detached screen.
        db.collection("users").document("device-premium").update(mapOf("lastActive" to Timestamp.now())).await(); settle(200)
        assertFalse(main.isFinishing)

        // Swahili, chosen on the toolbar, applies to the recreated screen.
        main.findViewById<TextView>(R.id.btn_lang_sw).performClick(); settle(500)
        assertEquals("sw", LocaleHelper.getStoredLanguage(app))
        val swahili = launch(MainActivity::class.java)
        assertEquals("Michezo", swahili.findViewById<BottomNavigationView>(R.id.bottom_nav).menu.findItem(R.id.gamesFragment).title)
        // The stored choice outlives this test, so it is set back to en to keep later tests in
        // English.
        LocaleHelper.saveLanguage(app, "en")
    }

    /**
     * Saves the whole default settings document first and sets it back in finally, so
     * channelsHidden does not reach other tests. The channels item hides while the activity is
     * open, so the screen follows live changes to that document, not only its state at launch.
     */
    @Test
    fun liveTvTabHiddenBySetting() {
        loginAs("device-premium", "0712000001")
        val settings = db.collection("settings").document("default")
        val before = settings.get().await().data!!
        try {
            val main = launch(MainActivity::class.java)
            val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
            assertTrue(nav.menu.findItem(R.id.channelsFragment).isVisible)
            settings.update(mapOf("channelsHidden" to true)).await(); settle(500)
            assertFalse(nav.menu.findItem(R.id.channelsFragment).isVisible)
        } finally {
            settings.set(before).await()
        }
    }

    /**
     * A session whose user document does not exist sends the main screen to login and clears the
     * logged-in flag.
     */
    @Test
    fun sessionKickedWhenTheUserIsGone() {
        loginAs("no-such-user", "0700000000")
        launch(MainActivity::class.java)
        assertEquals(LoginActivity::class.java.name, startedActivity().component!!.className)
        assertFalse(PrefsManager(app).isLoggedIn)
    }

    /**
     * Prepares a user whose active package expires 86_400_000 ms, one day, from now, and a
     * StandInServer order for that user already marked COMPLETED. Opening the main screen alone
     * must grant it: order.granted turns true, and purchasedCoins becomes the single item
     * coin-efootball. A notification then follows whose English heading starts with Kifurushi
     * Kinaisha.
     */
    @Test
    fun resumeRecoversAPaidOrderAndExpiryIsReminded() {
        val soon = Timestamp(Date(System.currentTimeMillis() + 86_400_000L))
        db.collection("users").document("device-soon").set(mapOf("phone" to "0712000009",
            "activePackage" to mapOf("packageId" to "weekly", "status" to "active", "expiresAt" to soon))).await()
        val order = StandInServer.newOrder("pressopay", 15000, "0712000009", "device-soon", "coin", "coin-efootball")
        order.status = "COMPLETED"
        // Counted before login, so only a notification pushed during this test ends the wait
        // below.
        val pushes = StandInServer.notifications.size
        loginAs("device-soon", "0712000009")
        launch(MainActivity::class.java, ms = 3_000)
        idleUntil { order.granted }
        assertEquals(listOf("coin-efootball"), db.collection("users").document("device-soon").get().await().get("purchasedCoins"))
        idleUntil { StandInServer.notifications.size > pushes }
        assertTrue(StandInServer.notifications.last()["headings"].asJsonObject["en"].asString.startsWith("Kifurushi Kinaisha"))
    }
}
