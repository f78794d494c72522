/*
 * Configures Firebase Remote Config and registers one default whose value is Gson's JSON form of a
 * RemoteConfig built entirely from its defaults. Call setup before anything else in the class
 * reads remoteConfig.
 */
package com.example.ninesoltech.simplebrowser.remoteconfig

import android.content.Context
import androidx.annotation.Keep
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.voicebrowser.voicetotext.browser.R

class RemoteClient {

    /**
     * Being lateinit, reading this before setup has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var remoteConfig: FirebaseRemoteConfig

    fun setup(context: Context): FirebaseRemoteConfig {

        remoteConfig = FirebaseRemoteConfig.getInstance()

        remoteConfig.apply {
            // A 10-second minimum interval lets fetches reach the server again after just 10
            // seconds.
            val settings = FirebaseRemoteConfigSettings
                .Builder()
                .setMinimumFetchIntervalInSeconds(10)
                .build()

            // Both calls are asynchronous and their Tasks are not awaited, so setup returns before
            // settings and defaults are applied.
            setConfigSettingsAsync(settings)

            // The key is the text of R.string.voicebrowser, and the value is the JSON object whose
            // eight fields each hold ConfigValue(1).
            setDefaultsAsync(
                mapOf(
                    context.getString(R.string.voicebrowser) to

                            Gson().toJson(RemoteConfig())
                )
            )
        }
        return remoteConfig
    }

    /**
     * The SerializedName keys fix the JSON field names no matter how the Kotlin properties are
     * spelled.
     */
    @Keep
    data class RemoteConfig(

        @SerializedName("admob_banner_id")
        val admob_bannerid: ConfigValue = ConfigValue(1),

        @SerializedName("interstitial_id")
        val interstitialid: ConfigValue = ConfigValue(1),

        @SerializedName("splash_ntive_id")
        val splashnativeid: ConfigValue = ConfigValue(1),

        @SerializedName("main_ntive_id")
        val mainntiveid: ConfigValue = ConfigValue(1),


        @SerializedName("history_ntive_id")
        val historyntiveid: ConfigValue = ConfigValue(1),

        @SerializedName("bookmark_ntive_id")
        val bookmarkntiveid: ConfigValue = ConfigValue(1),

        @SerializedName("app_open_id")
        val appopenid: ConfigValue = ConfigValue(1),

        @SerializedName("voicebrowser")
        val voicebrowser: ConfigValue = ConfigValue(1),
    )

}
