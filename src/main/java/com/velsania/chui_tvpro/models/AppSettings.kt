/*
 * Builds one immutable settings value from Firestore snapshots in two steps. fromDefaultDoc reads
 * every field from the default document, with a fallback for each. mergeOneSignalDoc starts from
 * that result and replaces only the six gateway key fields, and only with non-blank values from
 * the second document. The merge takes the first step's output as its base, so it runs after it
 * and leaves every other field as it was.
 */
package com.velsania.chui_tvpro.models

import com.google.firebase.firestore.DocumentSnapshot

/**
 * The app's remote settings: settings/default, with the gateway keys that settings/onesignal holds
 * laid over it. Every field has a default, so a missing document gives a working AppSettings().
 */
data class AppSettings(
    val minAppVersion: Int = 1,
    val channelsHidden: Boolean = false,
    val whatsapp: String = "",
    val whatsappChannel: String = "",
    val activeGateway: String = "",
    val fallbackGateway: String = "",
    val pressoPayKey: String = "",
    val pressoPaySecret: String = "",
    val harakaPayToken: String = "",
    val zenoPayApiKey: String = "",
    val sonicPesaApiKey: String = "",
    val sonicPesaSecretKey: String = "",
) {
    companion object {
        /**
         * A missing field takes the same default as the constructor: minAppVersion 1,
         * channelsHidden false, every string empty.
         */
        fun fromDefaultDoc(doc: DocumentSnapshot): AppSettings = AppSettings(
            minAppVersion = doc.getLong("minAppVersion")?.toInt() ?: 1,
            channelsHidden = doc.getBoolean("channelsHidden") ?: false,
            whatsapp = doc.getString("whatsapp") ?: "",
            whatsappChannel = doc.getString("whatsappChannel") ?: "",
            activeGateway = doc.getString("activeGateway") ?: "",
            fallbackGateway = doc.getString("fallbackGateway") ?: "",
            pressoPayKey = doc.getString("pressoPayKey") ?: "",
            pressoPaySecret = doc.getString("pressoPaySecret") ?: "",
            harakaPayToken = doc.getString("harakaPayToken") ?: "",
            zenoPayApiKey = doc.getString("zenoPayApiKey") ?: "",
            sonicPesaApiKey = doc.getString("sonicPesaApiKey") ?: "",
            sonicPesaSecretKey = doc.getString("sonicPesaSecretKey") ?: "",
        )

        /** A key the onesignal document holds replaces the one in [base]; blank ones are ignored. */
        fun mergeOneSignalDoc(base: AppSettings, doc: DocumentSnapshot): AppSettings {
            // A name the document lacks, or holds only blank or spaces, keeps the current value:
            // base "k1" with a stored "  " stays "k1".
            fun key(name: String, current: String) = doc.getString(name)?.takeIf { it.isNotBlank() } ?: current
            // copy keeps minAppVersion, channelsHidden, both WhatsApp fields and both gateway
            // choices from base.
            return base.copy(
                pressoPayKey = key("pressoPayKey", base.pressoPayKey),
                pressoPaySecret = key("pressoPaySecret", base.pressoPaySecret),
                harakaPayToken = key("harakaPayToken", base.harakaPayToken),
                zenoPayApiKey = key("zenoPayApiKey", base.zenoPayApiKey),
                sonicPesaApiKey = key("sonicPesaApiKey", base.sonicPesaApiKey),
                sonicPesaSecretKey = key("sonicPesaSecretKey", base.sonicPesaSecretKey),
            )
        }
    }
}
