/*
 * Shows a profile screen with the device id, model and account number, a live view of the user's
 * package, a menu of navigation and information buttons, and the user's transaction history.
 * onCreateView picks a device id from preferences or the system ANDROID_ID and uses it as the
 * Firestore key for two reads. The first is a snapshot listener on users/<id> that rewrites the
 * package views on every change. The second is a one-shot transactions query that refills the
 * shared transactions list, which the inner adapter renders. onDestroyView removes the snapshot
 * listener.
 */
package com.velsania.chui_tvpro

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.network.PaymentManager
import com.velsania.chui_tvpro.utils.RedeemDialogHelper

class ProfileFragment : Fragment() {
    /**
     * One Firestore instance serves both the users snapshot listener and the transactions query.
     */
    private val db = FirebaseFirestore.getInstance()
    /**
     * Backing list handed to the adapter by reference; fetchTransactions clears and refills this
     * same instance, so the adapter sees new rows after a notify without being rebuilt.
     */
    private val transactions = mutableListOf<Map<String, Any>>()
    /**
     * Assigned in onCreateView before fetchTransactions runs, because the query's success callback
     * calls notifyDataSetChanged on it.
     */
    private lateinit var adapter: TransactionAdapter
    /**
     * Kept so onDestroyView can stop snapshot updates; it stays null when no device id could be
     * found.
     */
    private var userListener: ListenerRegistration? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)

        val txtDeviceId = view.findViewById<TextView>(R.id.text_device_id)
        val txtDeviceModel = view.findViewById<TextView>(R.id.text_device_model)
        val txtAccountNumber = view.findViewById<TextView>(R.id.text_account_number)

        val txtPackageName = view.findViewById<TextView>(R.id.text_package_name)
        val txtPackageStatus = view.findViewById<TextView>(R.id.text_package_status)
        val txtPackageExpiry = view.findViewById<TextView>(R.id.text_package_expiry)
        val btnBuyPackage = view.findViewById<Button>(R.id.btn_buy_package)

        val btnPairTv = view.findViewById<LinearLayout>(R.id.btn_pair_tv)
        val btnRedeem = view.findViewById<LinearLayout>(R.id.btn_redeem)
        val btnCoins = view.findViewById<LinearLayout>(R.id.btn_coins)
        val btnSeries = view.findViewById<LinearLayout>(R.id.btn_series)
        val btnRadios = view.findViewById<LinearLayout>(R.id.btn_radios)
        val btnSimulizi = view.findViewById<LinearLayout>(R.id.btn_simulizi)
        val btnSpeed = view.findViewById<LinearLayout>(R.id.btn_speed)
        val btnSupport = view.findViewById<LinearLayout>(R.id.btn_support)
        val btnPrivacyPolicy = view.findViewById<LinearLayout>(R.id.btn_privacy_policy)
        val btnTerms = view.findViewById<LinearLayout>(R.id.btn_terms_of_service)
        val btnAbout = view.findViewById<LinearLayout>(R.id.btn_about_app)
        val btnLogout = view.findViewById<LinearLayout>(R.id.btn_logout)

        val recyclerTransactions = view.findViewById<RecyclerView>(R.id.recycler_transactions)
        val txtNoTransactions = view.findViewById<TextView>(R.id.text_no_transactions)

        val prefs = PrefsManager(requireContext())
        // The stored id wins; ANDROID_ID is only the fallback, and the result can still be null,
        // in which case the package listener and the transaction fetch below are both skipped.
        val deviceId = prefs.deviceId ?: Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
        val accountNumber = prefs.phoneNumber ?: getString(R.string.common_na)

        // The "unknown" text appears only when neither source produced an id.
        txtDeviceId.text = getString(
            R.string.profile_device_id_template,
            deviceId ?: getString(R.string.common_unknown)
        )
        txtDeviceModel.text = Build.MODEL
        // A stored but empty phone number is also shown as N/A, alongside the null case handled
        // above.
        txtAccountNumber.text = if (accountNumber.isEmpty()) getString(R.string.common_na) else accountNumber

        // The adapter wraps the same list instance that fetchTransactions mutates.
        adapter = TransactionAdapter(transactions)
        recyclerTransactions.layoutManager = LinearLayoutManager(requireContext())
        recyclerTransactions.adapter = adapter

        if (deviceId != null) {
            // The document id is the device id; the callback runs with the current snapshot and
            // again on each change until the registration is removed.
            userListener = db.collection("users").document(deviceId)
                .addSnapshotListener { document, error ->
                    if (error == null && document != null && document.exists()) {
                        // An activePackage that is missing or not a map is treated as having no
                        // package, which leads to the else branch below.
                        val activePackage = document.get("activePackage") as? Map<String, Any>
                        if (activePackage != null) {
                            val pkgName = activePackage["packageName"] as? String ?: "Unknown"
                            val status = activePackage["status"] as? String
                            val expiresAtTs = activePackage["expiresAt"] as? com.google.firebase.Timestamp
                            val expiresAt = expiresAtTs?.toDate()

                            val now = java.util.Date()
                            // A package counts as active only when all three checks pass: status
                            // is exactly "active", an expiry timestamp exists, and it is later
                            // than now. A status of "active" with a past expiry falls into the
                            // inactive branch. The check runs only when a snapshot arrives, not as
                            // time passes.
                            if (status == "active" && expiresAt != null && expiresAt.after(now)) {
                                txtPackageName.text = pkgName
                                txtPackageStatus.text = getString(R.string.profile_package_active)
                                txtPackageStatus.setTextColor(Color.GREEN)
                                // The expiry is shown as day/month/four-digit year in the device
                                // locale.
                                val sdf = java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.getDefault())
                                txtPackageExpiry.text = getString(R.string.profile_package_expiry, sdf.format(expiresAt))
                                // The buy button is hidden only while a package is active; both
                                // inactive paths show it again.
                                btnBuyPackage.visibility = View.GONE
                            } else {
                                txtPackageName.text = getString(R.string.profile_no_package)
                                txtPackageStatus.text = getString(R.string.profile_package_inactive)
                                txtPackageStatus.setTextColor(Color.RED)
                                txtPackageExpiry.text = ""
                                btnBuyPackage.visibility = View.VISIBLE
                            }
                        } else {
                            // A document with no usable activePackage gets the same inactive
                            // rendering as an expired one.
                            txtPackageName.text = getString(R.string.profile_no_package)
                            txtPackageStatus.text = getString(R.string.profile_package_inactive)
                            txtPackageStatus.setTextColor(Color.RED)
                            txtPackageExpiry.text = ""
                            btnBuyPackage.visibility = View.VISIBLE
                        }
                    }
                }
        }

        btnBuyPackage.setOnClickListener { startActivity(Intent(requireContext(), PackagesActivity::class.java)) }
        btnRedeem.setOnClickListener { RedeemDialogHelper(requireContext()).showRedeemDialog() }
        btnPairTv.setOnClickListener { startActivity(Intent(requireContext(), PairActivity::class.java)) }
        btnCoins.setOnClickListener { startActivity(Intent(requireContext(), CoinsActivity::class.java)) }
        btnSeries.setOnClickListener { startActivity(Intent(requireContext(), SeriesActivity::class.java)) }
        btnRadios.setOnClickListener { startActivity(Intent(requireContext(), RadiosActivity::class.java)) }
        btnSimulizi.setOnClickListener { startActivity(Intent(requireContext(), SimuliziActivity::class.java)) }
        btnSpeed.setOnClickListener { startActivity(Intent(requireContext(), SpeedTestActivity::class.java)) }
        btnSupport.setOnClickListener { startActivity(Intent(requireContext(), SupportActivity::class.java)) }
        btnLogout.setOnClickListener {
            // Marks the user as logged out in preferences, passing null for the other two
            // arguments, before leaving the screen.
            prefs.setLoggedIn(false, null, null)
            val intent = Intent(requireContext(), LoginActivity::class.java).apply {
                // NEW_TASK together with CLEAR_TASK empties the existing task, so LoginActivity
                // becomes its root and Back cannot return to this profile.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
        }

        // The privacy and terms buttons show fixed string resources in a dialog that has only an
        // OK button.
        btnPrivacyPolicy.setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_text)
                .setPositiveButton(R.string.common_ok, null)
                .show()
        }

        btnTerms.setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.terms_title)
                .setMessage(R.string.terms_text)
                .setPositiveButton(R.string.common_ok, null)
                .show()
        }

        btnAbout.setOnClickListener {
            // If the package lookup throws, the version name falls back to "1.0". A null
            // versionName is also replaced with "1.0" when the text is built.
            val versionName = try {
                requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
            } catch (e: Exception) { "1.0" }
            val versionCode = try {
                // The long version code is narrowed with toInt(), and 1 is used if the lookup
                // throws.
                PackageInfoCompat.getLongVersionCode(requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)).toInt()
            } catch (e: Exception) { 1 }
            val aboutText = getString(R.string.about_text, versionName ?: "1.0", versionCode)
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.about_title)
                .setMessage(aboutText)
                .setPositiveButton(R.string.common_ok, null)
                .show()
        }

        // Transactions are read once each time the view is created and are not kept in sync with
        // later changes.
        if (deviceId != null) {
            fetchTransactions(deviceId, txtNoTransactions)
        }

        return view
    }

    override fun onDestroyView() {
        // Removing the registration before the view is torn down stops the snapshot callback from
        // writing into TextViews of a destroyed view.
        userListener?.remove()
        super.onDestroyView()
    }

    /**
     * Runs a single query for transactions whose userId matches. On success it replaces the
     * contents of the shared list. emptyView is optional and, when given, shows only if no rows
     * are displayed.
     */
    private fun fetchTransactions(userId: String, emptyView: TextView? = null) {
        db.collection("transactions").whereEqualTo("userId", userId).get()
            .addOnSuccessListener { result ->
                transactions.clear()
                for (doc in result) {
                    transactions.add(doc.data)
                }
                // Newest first; entries without a timestamp sort last
                if (transactions.size > 1) {
                    // Seconds 200, a missing timestamp (0) and 100 end up ordered 200, 100,
                    // missing.
                    transactions.sortByDescending { (it["timestamp"] as? com.google.firebase.Timestamp)?.seconds ?: 0L }
                }
                // A whole-list notify is used because both the count and the order of rows may
                // have changed.
                adapter.notifyDataSetChanged()
                emptyView?.visibility = if (transactions.isEmpty()) View.VISIBLE else View.GONE
            }
            .addOnFailureListener { e ->
                android.util.Log.e("ProfileFragment", "Failed to fetch transactions: " + e.message)
                // On failure the list is left untouched and the empty message is shown.
                emptyView?.visibility = View.VISIBLE
            }
    }

    /**
     * Declared inner so onBindViewHolder can call the fragment's getString for fallback texts.
     */
    inner class TransactionAdapter(private val items: List<Map<String, Any>>) :
        RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_history, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            // The title is the first field among packageName, gameName, coinName and movieName
            // that holds a String. A record with only coinName shows that value, and non-string
            // values are skipped.
            holder.txtPackage.text = item["packageName"] as? String
                ?: item["gameName"] as? String
                ?: item["coinName"] as? String
                ?: item["movieName"] as? String
                ?: getString(R.string.profile_transaction_package_default)
            // Any amount type is joined through string concatenation, so 5000 becomes "TZS 5000"
            // and a missing amount becomes "TZS 0".
            holder.txtAmount.text = "TZS " + (item["amount"] ?: "0")

            // A missing status is shown as PENDING. PaymentManager.isPaid is checked before
            // isFailed, and anything matching neither gets the third colour.
            val status = item["status"] as? String ?: "PENDING"
            holder.txtStatus.text = status.uppercase()
            holder.txtStatus.setTextColor(
                when {
                    PaymentManager.isPaid(status) -> Color.parseColor("#10b981")
                    PaymentManager.isFailed(status) -> Color.parseColor("#ef4444")
                    else -> Color.parseColor("#f59e0b")
                }
            )

            val ts = item["timestamp"] as? com.google.firebase.Timestamp
            if (ts != null) {
                // Dates use a day, short month, year and 24-hour time pattern in the device
                // locale; rows without a Timestamp show N/A.
                val sdf = java.text.SimpleDateFormat("dd MMM yyyy, HH:mm", java.util.Locale.getDefault())
                holder.txtDate.text = sdf.format(ts.toDate())
            } else {
                holder.txtDate.text = getString(R.string.common_na)
            }
        }

        /**
         * The count reads the live backing list, so a refill appears once the adapter is notified.
         */
        override fun getItemCount(): Int = items.size

        /**
         * Each row looks up its four TextViews once when the row is created, so binding does no
         * further view lookups.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val txtPackage: TextView = view.findViewById(R.id.text_trans_package)
            val txtAmount: TextView = view.findViewById(R.id.text_trans_amount)
            val txtDate: TextView = view.findViewById(R.id.text_trans_date)
            val txtStatus: TextView = view.findViewById(R.id.text_trans_status)
        }
    }
}
