/*
 * Shows one game passed in the launching intent and gates its downloads and how-to instructions
 * behind ownership when the game is paid. onCreate reads the Game extra, renders the fixed fields
 * and screenshots, then asks two sources about ownership: a one-shot user fetch through AuthRepo
 * and a live Firestore listener on the user's document. Both sources, plus a completed
 * AutoPaymentDialog purchase, write the shared owned flag and then call refreshActionState, which
 * shows or hides the locked card, download buttons, WhatsApp button and how-to block. The listener
 * is the only place that shows the purchase toast and sends the congratulations notification, and
 * onDestroy removes it.
 */
package com.velsania.chui_tvpro

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.button.MaterialButton
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.databinding.ActivityGameDetailsBinding
import com.velsania.chui_tvpro.models.Game
import com.velsania.chui_tvpro.models.GameDownloadLink
import com.velsania.chui_tvpro.repo.AuthRepo
import com.velsania.chui_tvpro.utils.AutoPaymentDialog
import com.velsania.chui_tvpro.utils.LocaleHelper
import com.velsania.chui_tvpro.utils.MediaLinkHelper
import com.velsania.chui_tvpro.utils.OneSignalNotificationHelper
import com.velsania.chui_tvpro.utils.WhatsAppHelper
import kotlinx.coroutines.launch

/**
 * Every render method re-reads the nullable game and returns early when it is null, although
 * onCreate finishes before any rendering if the extra is missing.
 */
class GameDetailsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGameDetailsBinding
    private var game: Game? = null
    /**
     * Starts false, so a paid game first renders locked until an ownership source reports.
     * Whichever of checkOwnership, the snapshot listener or onPurchaseCompleted writes last
     * decides its value, and it only affects games that need purchase.
     */
    private var owned = false

    // Live ownership listener, so a successful AutoPaymentDialog scan flips
    // the UI in real time.
    //
    // IMPORTANT: the FIRST snapshot establishes the "initiallyOwned" baseline
    // and does NOT trigger any celebration toast / congrats notification.
    // The celebration only fires when ownership goes from false → true
    // DURING this screen session (real fresh purchase).
    private var ownershipReg: ListenerRegistration? = null
    private var initiallyOwned: Boolean = false
    /**
     * Set true by the first successful snapshot and never reset here, so re-registering the
     * listener does not create a second baseline.
     */
    private var ownershipBaselineEstablished: Boolean = false

    /**
     * Wraps the base context with the stored language before any resources are resolved, so every
     * getString in this screen uses that locale.
     */
    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase)))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the now-transparent status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        binding = ActivityGameDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        game = intent.getParcelableExtra(EXTRA_GAME)
        // A missing or unreadable extra gives null, and the early return stops the toolbar setup
        // and all rendering after finish is called.
        game ?: run { finish(); return }

        setSupportActionBar(binding.gameToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.gameToolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // Order matters: the static render already calls refreshActionState with owned still
        // false, and the two ownership calls may flip it later, asynchronously.
        renderStatic()
        renderScreenshots()
        checkOwnership()
        attachOwnershipListener()
    }

    /**
     * Subscribe to `users/{uid}` snapshots and treat any `purchasedGames` array
     * that contains this game's id as ownership. The first snapshot ALWAYS
     * refreshes the UI but does NOT trigger celebration toasts or send
     * congrats notifications — those are reserved for fresh purchases that
     * happen during the live session (false → true transition).
     */
    private fun attachOwnershipListener() {
        // With no effective uid no listener is attached, and ownership then comes only from
        // checkOwnership or a purchase completed on this screen.
        val uid = PrefsManager(this).effectiveUid
        if (uid.isNullOrBlank()) return
        val g = game ?: return
        // Removing any earlier registration keeps at most one listener attached to this activity.
        ownershipReg?.remove()
        ownershipReg = FirebaseFirestore.getInstance().collection("users").document(uid)
            .addSnapshotListener { snap, err ->
                if (isFinishing || isDestroyed) return@addSnapshotListener
                if (err != null || snap == null) {
                    if (err != null) {
                        Log.w(TAG, "Ownership listener error: ${err.message}")
                    }
                    return@addSnapshotListener
                }
                // Entries are compared by toString, so a list like ["a", 42] matches a game id of
                // "42"; a missing field or a non-list value counts as not purchased.
                val purchased = (snap.get("purchasedGames") as? List<*>)
                    ?.any { it?.toString() == g.id } == true

                if (!ownershipBaselineEstablished) {
                    // First snapshot: establish the baseline WITHOUT
                    // celebrating.
                    ownershipBaselineEstablished = true
                    initiallyOwned = purchased
                    // The first snapshot refreshes the UI only when it disagrees with the current
                    // flag, which may already be set by checkOwnership.
                    if (purchased != owned) {
                        owned = purchased
                        refreshActionState()
                    }
                    Log.d(TAG, "Ownership baseline established: initiallyOwned=$initiallyOwned game=${g.id}")
                    return@addSnapshotListener
                }

                // Subsequent snapshots: only celebrate the false → true
                // transition. That genuinely means the user just bought
                // the game during THIS screen session.
                if (purchased && !initiallyOwned) {
                    // Example: the baseline was false and a later snapshot contains the id, so the
                    // UI unlocks, a toast appears and a notification is attempted. Each side
                    // effect has its own catch, so a failure in one does not stop the other.
                    Log.d(TAG, "Ownership flipped via snapshot (FRESH PURCHASE): game=${g.id}")
                    owned = true
                    refreshActionState()
                    try {
                        Toast.makeText(this, getString(R.string.game_purchase_success, g.title), Toast.LENGTH_LONG).show()
                    } catch (e: Throwable) {
                        Log.w(TAG, "Toast after purchase failed: ${e.message}")
                    }
                    try {
                        // Uses the stored device id as the notification target and falls back to
                        // the user uid when that id is null or blank.
                        val playerId = PrefsManager(this).deviceId.takeIf { !it.isNullOrBlank() } ?: uid
                        if (playerId.isNotBlank()) {
                            OneSignalNotificationHelper.sendCongratulationsNotification(
                                playerId, g.title
                            )
                        }
                    } catch (e: Throwable) {
                        Log.w(TAG, "OneSignal congrats failed (non-fatal): ${e.message}")
                    }
                    // Marking this as owned means that if the id is later removed and added again,
                    // the re-add takes the silent path below, so the celebration fires at most
                    // once per activity instance.
                    initiallyOwned = true
                    return@addSnapshotListener
                }
                // Any other ownership change (e.g. false on a remove)
                // still updates the UI silently, with no celebration.
                if (purchased != owned) {
                    owned = purchased
                    refreshActionState()
                }
            }
    }

    override fun onDestroy() {
        // Stops Firestore from calling back into a destroyed activity.
        ownershipReg?.remove()
        ownershipReg = null
        super.onDestroy()
    }

    private fun renderStatic() {
        val g = game ?: return

        // Hero
        binding.gameTitle.text = g.title
        // Uppercasing a blank category leaves it blank, so ifBlank still falls back to the
        // uppercased uncategorized label.
        binding.gameCategory.text = g.category.uppercase().ifBlank {
            getString(R.string.movie_uncategorized).uppercase()
        }
        binding.gameSize.text = g.gameSize
        // The size row is hidden when the size is null or blank.
        binding.gameSize.visibility = if (g.gameSize.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.gameDescription.text = g.description.ifBlank { getString(R.string.movie_no_description) }

        // Badge
        if (g.isFree || g.price <= 0) {
            binding.gamePriceBadge.setBackgroundResource(R.drawable.bg_chip_free)
            binding.gamePriceBadge.setTextColor(getColor(R.color.accent_green))
            binding.gamePriceBadge.text = getString(R.string.games_badge_free)
        } else {
            binding.gamePriceBadge.setBackgroundResource(R.drawable.bg_chip_premium)
            binding.gamePriceBadge.setTextColor(getColor(R.color.accent_blue))
            binding.gamePriceBadge.text = getString(R.string.games_badge_paid, g.price)
        }

        // Cover image — prefer the `poster` field, fall back to `imageUrl`.
        val cover = g.poster.ifBlank { g.imageUrl }
        // When both poster and imageUrl are empty, no load is started and the backdrop keeps its
        // layout default.
        if (cover.isNotEmpty()) {
            Glide.with(this).load(cover)
                .placeholder(R.drawable.skeleton_poster)
                .error(R.drawable.error_poster)
                .centerCrop().into(binding.gameBackdrop)
        }

        // Gameplay video — always visible if set.
        renderVideoBlock(binding.gameplayContainer, binding.gameGameplayLabel, g.gameplayVideo)

        // Called from here so the locked or unlocked sections are laid out in the same pass as the
        // static fields.
        refreshActionState()
    }

    private fun renderScreenshots() {
        val g = game ?: return
        // Blank entries are dropped, so ["a", "", " "] yields one screenshot; an empty result
        // hides both the label and the list.
        val urls = g.screenshots.filter { it.isNotBlank() }
        if (urls.isEmpty()) {
            binding.gameScreenshotsLabel.visibility = View.GONE
            binding.gameScreenshots.visibility = View.GONE
            return
        }
        binding.gameScreenshotsLabel.visibility = View.VISIBLE
        binding.gameScreenshots.visibility = View.VISIBLE
        binding.gameScreenshots.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.gameScreenshots.adapter = ScreenshotsAdapter(urls)
    }

    private fun checkOwnership() {
        val uid = PrefsManager(this).uid
        if (uid.isNullOrBlank()) return
        lifecycleScope.launch {
            val g = game ?: return@launch
            // A failed fetch or missing user leaves owned unchanged. The coroutine is tied to
            // lifecycleScope, so it is cancelled when the activity is destroyed.
            val user = AuthRepo.getUserById(uid).getOrNull() ?: return@launch
            owned = user.purchasedGames.contains(g.id)
            refreshActionState()
        }
    }

    private fun refreshActionState() {
        val g = game ?: return
        // Example: isFree false and price 5 gives needsPurchase true; with owned false, canEnjoy
        // is false and the locked card with the buy button is shown.
        val needsPurchase = !g.isFree && g.price > 0
        val canEnjoy = !needsPurchase || owned

        // Toggle owned badge for paid-and-owned games.
        binding.gameOwnedBadge.visibility =
            if (needsPurchase && owned) View.VISIBLE else View.GONE

        // ── Download links (locked if not unlocked) ─────────────────────────
        if (canEnjoy) {
            binding.gameLockedCard.visibility = View.GONE
            renderDownloadLinks(g)
        } else {
            binding.gameLockedCard.visibility = View.VISIBLE
            binding.gameBuyAction.text = getString(R.string.game_action_buy, g.price)
            // The click listener is reassigned on each refresh, which replaces rather than stacks
            // it.
            binding.gameBuyAction.setOnClickListener { startPurchase() }
            // Hide the (empty) download section while locked.
            binding.gameDownloadLabel.visibility = View.GONE
            binding.downloadLinksContainer.visibility = View.GONE
            // Clearing removes buttons from an earlier unlocked render, so links are not left
            // behind if ownership goes back to false.
            binding.downloadLinksContainer.removeAllViews()
            binding.gameNoLinks.visibility = View.GONE
        }

        // WhatsApp support — only for paid games the user already owns.
        if (needsPurchase && owned) {
            binding.gameWhatsappAction.visibility = View.VISIBLE
            binding.gameWhatsappAction.text = getString(R.string.game_action_whatsapp)
            binding.gameWhatsappAction.setOnClickListener { openSupportWhatsApp() }
        } else {
            binding.gameWhatsappAction.visibility = View.GONE
        }

        // ── How-to-set ──────────────────────────────────────────────────────
        // • Visible only when admin filled the field.
        // • Unlocked  → render the video button (or write the long text fallback).
        // • Locked    → show a locked hint instead of revealing the instructions.
        val how = g.howToSet.trim()
        if (how.isEmpty()) {
            binding.gameHowToLabel.visibility = View.GONE
            binding.howToContainer.visibility = View.GONE
            binding.howToContainer.removeAllViews()
            binding.gameHowToLocked.visibility = View.GONE
        } else {
            binding.gameHowToLabel.visibility = View.VISIBLE
            if (canEnjoy) {
                binding.gameHowToLocked.visibility = View.GONE
                // No label is passed because the how-to label visibility is handled just above.
                renderVideoBlock(binding.howToContainer, null, how)
            } else {
                binding.howToContainer.visibility = View.GONE
                binding.howToContainer.removeAllViews()
                binding.gameHowToLocked.visibility = View.VISIBLE
            }
        }
    }

    private fun renderDownloadLinks(g: Game) {
        // Cleared first because this runs on every unlocked refresh and would otherwise duplicate
        // buttons.
        binding.downloadLinksContainer.removeAllViews()

        // Links with blank URLs are dropped. Only when none remain does the single downloadUrl
        // become one button with the default download label.
        val links = g.downloadLinks.filter { it.url.isNotBlank() }.toMutableList()
        if (links.isEmpty() && g.downloadUrl.isNotBlank()) {
            links += GameDownloadLink(getString(R.string.game_action_download), g.downloadUrl)
        }

        // With no links, the section label stays visible and the no-links message replaces the
        // container.
        if (links.isEmpty()) {
            binding.gameDownloadLabel.visibility = View.VISIBLE
            binding.downloadLinksContainer.visibility = View.GONE
            binding.gameNoLinks.visibility = View.VISIBLE
            return
        }
        binding.gameDownloadLabel.visibility = View.VISIBLE
        binding.downloadLinksContainer.visibility = View.VISIBLE
        binding.gameNoLinks.visibility = View.GONE
        val inflater = LayoutInflater.from(this)
        links.forEachIndexed { idx, link ->
            val btn = inflater.inflate(
                R.layout.item_download_link,
                binding.downloadLinksContainer,
                false
            ) as MaterialButton
            // A blank label becomes a numbered default counted from one, so the first link (idx 0)
            // uses 1.
            val labelText = link.label.ifBlank { getString(R.string.game_download_default, idx + 1) }
            btn.text = labelText
            btn.setOnClickListener { openLink(link.url) }
            binding.downloadLinksContainer.addView(btn)
        }
    }

    private fun openLink(url: String) {
        // Shows a toast instead of opening the browser when the URL is blank.
        if (url.isBlank()) {
            Toast.makeText(this, R.string.game_link_unavailable, Toast.LENGTH_LONG).show()
            return
        }
        MediaLinkHelper.openBrowser(this, url)
    }

    /**
     * Render an admin-provided media / text value inside [container]. Handles
     * three input shapes uniformly:
     *
     *   • A YouTube URL → "Watch on YouTube" button tinted #FF0000.
     *   • Any other URL → blue "Play video" button.
     *   • Otherwise → rendered as a muted text block (instructions).
     *
     * Setting visibility on [container] (and [labelView] when provided) lets
     * callers fully suppress the section when [content] is blank.
     */
    private fun renderVideoBlock(container: ViewGroup, labelView: TextView?, content: String) {
        // Clearing first keeps repeated calls from stacking views, since the how-to block is
        // re-rendered on every refresh.
        container.removeAllViews()
        val text = content.trim()
        if (text.isEmpty()) {
            container.visibility = View.GONE
            labelView?.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        labelView?.visibility = View.VISIBLE

        val inflater = LayoutInflater.from(this)
        when {
            // YouTube is tested before the generic URL check, so text that matches both gets the
            // YouTube button.
            MediaLinkHelper.isYouTube(text) -> {
                val btn = inflater.inflate(
                    R.layout.item_video_link_button, container, false
                ) as MaterialButton
                btn.text = getString(R.string.game_watch_on_youtube)
                btn.setIconResource(R.drawable.ic_youtube)
                // A null tint with DST mode leaves the YouTube icon in its own colours instead of
                // tinting it.
                btn.iconTint = null
                btn.iconTintMode = PorterDuff.Mode.DST
                btn.setBackgroundColor(0xFFFF0000.toInt())
                btn.backgroundTintList = ColorStateList.valueOf(0xFFFF0000.toInt())
                btn.setOnClickListener { MediaLinkHelper.openYouTube(this, text) }
                container.addView(btn)
            }
            MediaLinkHelper.isUrl(text) -> {
                val btn = inflater.inflate(
                    R.layout.item_video_link_button, container, false
                ) as MaterialButton
                btn.text = getString(R.string.game_play_video)
                btn.setIconResource(R.drawable.ic_play)
                btn.iconTint = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
                btn.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.accent_blue))
                btn.setOnClickListener { MediaLinkHelper.openBrowser(this, text) }
                container.addView(btn)
            }
            else -> {
                val tv = TextView(this).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setBackgroundResource(R.drawable.bg_glass_card)
                    // Converts 14dp to pixels; at density 2.0 the padding is 28px on each side.
                    val pad = (14 * resources.displayMetrics.density).toInt()
                    setPadding(pad, pad, pad, pad)
                    setTextColor(ContextCompat.getColor(context, R.color.text_muted))
                    textSize = 13f
                    // Adds 4dp of extra line spacing on top of the normal line height.
                    setLineSpacing(4f * resources.displayMetrics.density, 1f)
                    this.text = text
                }
                container.addView(tv)
            }
        }
    }

    private fun startPurchase() {
        val g = game ?: return
        val message = getString(R.string.payment_pay_for, g.price, g.title)
        AutoPaymentDialog.show(
            activity = this,
            title = getString(R.string.payment_auto_title),
            subtitle = message,
            amount = g.price,
            itemType = "game",
            refId = g.id,
            onSuccess = { orderId -> onPurchaseCompleted(g, orderId) },
            onFailure = { reason ->
                if (reason != "timeout") {
                    Toast.makeText(this, getString(R.string.payment_failed_reason, reason), Toast.LENGTH_LONG).show()
                }
            }
        )
    }

    private fun onPurchaseCompleted(g: Game, orderId: String) {
        // NOTE: do NOT toast or congratulate here. The Firestore ownership
        // snapshot listener is the SOLE source of "the user just bought this
        // game" feedback; when it sees `purchasedGames` contain our game id,
        // it toasts + fires OneSignal exactly once.
        Log.d(TAG, "onPurchaseCompleted: orderId=$orderId game=${g.id} " +
            "(AutoPaymentDialog wrote ownership; snapshot listener handles UX)")
        // Unlocks immediately, without waiting for the listener. initiallyOwned is left as it is,
        // so the listener's next snapshot with the id still triggers the one celebration.
        owned = true
        refreshActionState()
    }

    private fun openSupportWhatsApp() {
        val g = game ?: return
        val template = getString(R.string.game_whatsapp_support_template, g.title)
        // Opens a chat with the game's own WhatsApp number, using the game title in the prefilled
        // message.
        WhatsAppHelper.openChat(this, g.whatsappNumber, template)
    }

    /**
     * Loads a fixed list of screenshot URLs into fixed-size image cards in the horizontal list.
     */
    private class ScreenshotsAdapter(private val items: List<String>)
        : RecyclerView.Adapter<ScreenshotsAdapter.VH>() {
        class VH(view: View) : RecyclerView.ViewHolder(view)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val ctx = parent.context
            val img = AppCompatImageView(ctx)
            val d = ctx.resources.displayMetrics.density
            /**
             * Cards are 240x140dp; at density 3.0 that is 720x420px, with an end margin of (4*3)*2
             * = 24px.
             */
            val w = (240 * d).toInt()
            val h = (140 * d).toInt()
            img.layoutParams = RecyclerView.LayoutParams(w, h).apply {
                marginEnd = (4 * d).toInt() * 2
            }
            img.scaleType = ImageView.ScaleType.CENTER_CROP
            img.setBackgroundResource(R.drawable.bg_glass_card)
            return VH(img)
        }
        override fun onBindViewHolder(holder: VH, position: Int) {
            // The cast is valid because onCreateViewHolder only creates AppCompatImageView
            // holders. Loading through Glide on the item view replaces any earlier request when a
            // holder is rebound.
            Glide.with(holder.itemView).load(items[position])
                .placeholder(R.drawable.skeleton_poster)
                .error(R.drawable.error_poster)
                .transition(DrawableTransitionOptions.withCrossFade(150))
                .centerCrop()
                .into(holder.itemView as AppCompatImageView)
        }
        override fun getItemCount() = items.size
    }

    /**
     * Intent extra key that callers must use to pass the Game; without it the activity finishes at
     * once.
     */
    companion object { const val EXTRA_GAME = "GAME_EXTRA"
    private const val TAG = "GameDetails"
    }
}
