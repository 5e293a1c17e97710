/*
 * Buys packages through PackagesActivity and its payment dialog, while StandInServer records
 * orders per gateway and marks hosts as down through its down set. Every test starts with a
 * freshly written pay-user account logged in, and with a snapshot of settings/default. The
 * teardown writes that snapshot back and clears the down set, so changes to paymentMode or
 * activeGateway stay within one test. A test finds its new order by comparing the server's order
 * keys before and after paying.
 */
package com.velsania.chui_tvpro

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Packages, the mobile-money dialog against the billing stand-in, and vouchers. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {

    private val db = FirebaseFirestore.getInstance()
    private val settings = db.collection("settings").document("default")
    /**
     * Holds the snapshot of settings/default taken in setup and written back after each test.
     */
    private lateinit var seeded: Map<String, Any>

    @Before
    fun up() {
        standInsUp()
        seeded = settings.get().await().data!!
        // set replaces any earlier pay-user document, so no package left by a previous test
        // remains.
        db.collection("users").document("pay-user").set(mapOf("phone" to "0712000003")).await()
        loginAs("pay-user", "0712000003")
    }

    @After
    fun down() {
        settings.set(seeded).await()
        StandInServer.down.clear()
    }

    /**
     * Opens the packages screen and scrolls so the chosen row has a view holder. It then taps that
     * row's buy button and returns the screen, still open, for later checks. The list must hold
     * exactly three packages.
     */
    private fun buy(position: Int): PackagesActivity {
        val packages = launch(PackagesActivity::class.java)
        val list = packages.findViewById<RecyclerView>(R.id.packages_recycler)
        assertEquals(3, list.adapter!!.itemCount)
        list.scrollToPosition(position)
        settle(100)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.btn_buy_package).performClick()
        settle(200)
        return packages
    }

    /**
     * Goes from the pay button up to the dialog's root view, so the dialog's other views can be
     * found from it.
     */
    private fun payDialog(): View = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.btn_pay)!!.rootView

    private fun pay(dialog: View, phone: String) {
        dialog.findViewById<EditText>(R.id.phone_input).setText(phone)
        dialog.findViewById<View>(R.id.btn_pay).performClick()
    }

    private fun status(dialog: View) = dialog.findViewById<TextView>(R.id.status_text).text.toString()

    /**
     * Subtracting an earlier snapshot of the keys isolates the order made in between.
     */
    private fun ordersNow() = StandInServer.orders.keys.toSet()

    @Test
    fun manualInstructionsAndWhatsApp() {
        // Manual mode shows written instructions naming the package, its price and a payment
        // number. The WhatsApp button opens a chat and closes the packages screen.
        settings.update(mapOf("paymentMode" to "manual")).await()
        val packages = buy(0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val body = dialog.findViewById<TextView>(R.id.dialog_message)!!.text.toString()
        assertTrue(body, body.contains("Daily") && body.contains("500") && body.contains("0700000000"))
        dialog.findViewById<View>(R.id.btn_pay_whatsapp)!!.performClick()
        assertTrue(startedActivity().dataString!!.startsWith("https://api.whatsapp.com/send?phone=255700000001&text="))
        assertTrue(packages.isFinishing)
    }

    @Test
    fun unpaidOrderTimesOutAfterPolling() {
        buy(0)
        val dialog = payDialog()
        // A five-digit number is rejected with a toast.
        pay(dialog, "12345")
        assertEquals(app.getString(R.string.payment_invalid_phone), ShadowToast.getTextOfLatestToast())
        val before = ordersNow()
        // A number written with spaces is accepted, and exactly one new order of 500 is created on
        // the default gateway.
        pay(dialog, "0712 345 678")
        runClockUntil(stepMs = 100) { status(dialog) == app.getString(R.string.payment_enter_pin_prompt) }
        val order = StandInServer.orders.getValue((ordersNow() - before).single())
        assertEquals("pressopay", order.gateway)
        assertEquals(500, order.amount)
        // Nobody marks this order paid, so the verify button shows first and the timeout message
        // follows. After that, cancel shows and pay is enabled again.
        runClockUntil { dialog.findViewById<View>(R.id.btn_verify_now).visibility == View.VISIBLE }
        runClockUntil { status(dialog) == app.getString(R.string.payment_timeout) }
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.btn_cancel).visibility)
        assertTrue(dialog.findViewById<View>(R.id.btn_pay).isEnabled)
    }

    @Test
    fun paidOrderIsGrantedAndTheActivationIsSeenLive() {
        // Row 1 is the monthly package.
        val packages = buy(1)
        val dialog = payDialog()
        val before = ordersNow()
        pay(dialog, "0712345678")
        runClockUntil(stepMs = 100) { (ordersNow() - before).isNotEmpty() }
        // Only a test marks an order paid.
        StandInServer.orders.getValue((ordersNow() - before).single()).status = "COMPLETED"
        // Once the order is completed, the dialog reports success, the packages screen finishes
        // and the user's activePackage is written with the package id and the active status.
        runClockUntil(stepMs = 500) { packages.isFinishing }
        assertEquals(app.getString(R.string.payment_success), status(dialog))
        assertEquals(app.getString(R.string.payment_subscription_activated, "Monthly"), ShadowToast.getTextOfLatestToast())
        val active = db.collection("users").document("pay-user").get().await().get("activePackage") as Map<*, *>
        assertEquals("monthly", active["packageId"])
        assertEquals("active", active["status"])
    }

    @Test
    fun fallbackGatewayWhenPressoPayIsDownAndMissingKeys() {
        // With the first gateway's host marked down, the order goes through a fallback gateway.
        StandInServer.down += "pressopay.com"
        buy(1)
        val dialog = payDialog()
        val before = ordersNow()
        pay(dialog, "0755000111")
        runClockUntil(stepMs = 100) { (ordersNow() - before).isNotEmpty() }
        assertEquals("zenopay", StandInServer.orders.getValue((ordersNow() - before).single()).gateway)

        // Selecting a gateway whose token is empty makes the dialog's status text name that
        // gateway.
        settings.update(mapOf("activeGateway" to "harakapay", "harakaPayToken" to "")).await()
        buy(1)
        val misconfigured = payDialog()
        pay(misconfigured, "0755000111")
        runClockUntil(stepMs = 100) { status(misconfigured).contains("harakapay") }
    }
}
