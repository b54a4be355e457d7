/*
 * Loads a catalogue of AppObjectV3 entries and applies this app's ad settings from it. getList
 * picks the source: the remote-config list if present, otherwise an asynchronous Ion download
 * whose address also comes from remote config. Either way the JSON goes through getListFromPref,
 * which fills list and set, saves the JSON to Pref and copies the matching entry's ad fields when
 * its rev needs updating. updateAdsDataFromAppObjectV3 then fills the gaps. successDownload is
 * shared state: once it is set, getList does nothing more.
 */
package com.lanmeto.libs.smalllib.data

import android.content.Context
import android.util.Log
import com.lanmeto.libs.smalllib.model.AppObjectV3
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import java.lang.reflect.Type
import java.net.UnknownHostException
import java.util.concurrent.ExecutionException

object AppList {

    /**
     * Rebuilt from list on each parse; contains checks only this set, so it reflects list as of
     * the last getListFromPref.
     */
    var set = hashSetOf<AppObjectV3>()
    var list = arrayListOf<AppObjectV3>()
    private val gson = Gson()


    /**
     * v is the caller's own ad settings, used only when thisBundle has no entry in the loaded
     * list.
     */
    fun getList(context: Context, thisBundle: String, v: AppObjectV3? = null) {
        val remote = FirebaseRemoteConfig.getInstance()
        // A list published in the remote config ("list_app_json") is taken as it is.
        val remoteList = RemoteConfig.INSTANCE.getListApp(remote)
        if (!successDownload && remoteList.isNotEmpty()) {
            successDownload = true
            getListFromPref(remoteList, thisBundle)
            updateAdsDataFromAppObjectV3(thisBundle, v)
        }
        if (!successDownload) {
            try {
                // The download is asynchronous: getList returns at once and list is filled only
                // when the callback runs, so a second call before then starts another download.
                Ion.with(context).load(remote.getString(LIST_URL_KEY).ifEmpty { DEFAULT_LIST_URL })
                    .asString(Charsets.UTF_8)
                    .setCallback { _, result ->
                        // On failure result is null and the saved list is used instead
                        successDownload = true
                        getListFromPref(result, thisBundle)
                        updateAdsDataFromAppObjectV3(thisBundle, v)
                    }
            } catch (e: UnknownHostException) {
                Log.d("getList", e.message.toString())
            } catch (e: ExecutionException) {
                Log.d("getList", e.message.toString())
            } catch (e: Exception) {
                Log.d("getList", e.message.toString())
            }
        }


    }

    fun getListFromPref(s: String?, thisBundle: String) {
        // A null argument, as from a failed download, means reading the copy last saved to Pref.
        val json = s ?: Pref.INSTANCE.getAppList()

        // The TypeToken keeps the generic element type, so Gson builds AppObjectV3 objects instead
        // of plain maps.
        val listType: Type = object : TypeToken<ArrayList<AppObjectV3?>?>() {}.type
        var parsed = true
        list =  try {
            gson.fromJson(json, listType)
        } catch (e: Exception) {
            Log.d("getListFromPref", "convert json to object error: ${e.message}")
            parsed = false
            // A parse error leaves list empty, which updateAdsDataFromAppObjectV3 later replaces
            // with its default entry.
            arrayListOf<AppObjectV3>()
        }

        try {
            set = list.toHashSet()
        } catch (e: Exception) {
            Log.d("getListFromPref", "toHashSet error: ${e.message}")
        }

        // Saves what was parsed; a parse failure keeps the previous saved copy.
        val contentNew = gson.toJson(list)
        if (parsed) Pref.INSTANCE.saveAppList(contentNew)

        val existObj = list.find {
            it.bundleID == thisBundle
        }
        existObj?.let {
            try {
                // Ad fields are written only when needToUpdate accepts this entry's rev;
                // setRevision runs last, so if any setter throws, the old revision stays recorded.
                if (Pref.Settings.INSTANCE.needToUpdate(it.rev)) {
                    Pref.Ads.INSTANCE.setAppUnit(it.appUnit)
                    Pref.Ads.INSTANCE.setBanner(it.banner)
                    Pref.Ads.INSTANCE.setInterstitial(it.interstitial)
                    Pref.Ads.INSTANCE.setReward(it.reward)
                    Pref.Ads.INSTANCE.setADX(it.adx)
                    Pref.Ads.INSTANCE.setInterval(it.adsInterval)
                    Pref.Ads.INSTANCE.setIncreaseTime(it.adsIncreaseTime)
                    Pref.Ads.INSTANCE.setShowInterstitialFromStart(it.showInterstitialFromStart)
                    Pref.Settings.INSTANCE.setPrivacyPolicyUrl(it.privacyPolicy)
                    Pref.Settings.INSTANCE.setRevision(it.rev)
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Set just before parsing in both paths, even when the download failed.
     */
    var successDownload = false

    /** Remote-config key of the list's address (runs and tests point it at the local server). */
    const val LIST_URL_KEY = "house_ads_list_url"
    private const val DEFAULT_LIST_URL = "https://ads.example/house_ads_app_list_v3.json?dl=1"

    fun contains(item: AppObjectV3): Boolean {
        return set.contains(item)
    }

    /**
     * Called after every load in getList; the default entry added here is never saved to Pref, so
     * it lives only in memory.
     */
    fun updateAdsDataFromAppObjectV3(thisBundle: String, v: AppObjectV3? = null) {
        // Fall back to a single default entry when no list is available
        if (list.isEmpty()) {
            val item = AppObjectV3(
                "",
                "Truyện Song Ngữ",
                "Tổng hợp truyện song ngữ, danh ngôn song ngữ Anh Việt, đọc giọng tiếng bản xứ, giúp bạn học tiếng Anh qua các mẩu chuyện, danh ngôn nổi tiếng",
                "",
                "com.lanmeto.app.truyensongngu",
                "",
                "",
                "",
                "",
                true,
                60000L,
                5000L,
                false,
                1
            )
            list.add(item)
        }

        // Use the given ad settings only when this app is not in the list
        v?.let {
            val existObj = list.find {
                it.bundleID == thisBundle
            }
            // Unlike the listed-entry path, there is no revision check here, and the privacy URL
            // and revision are left unchanged.
            if (existObj == null) {
                try {
                    Pref.Ads.INSTANCE.setAppUnit(it.appUnit)
                    Pref.Ads.INSTANCE.setBanner(it.banner)
                    Pref.Ads.INSTANCE.setInterstitial(it.interstitial)
                    Pref.Ads.INSTANCE.setReward(it.reward)
                    Pref.Ads.INSTANCE.setADX(it.adx)
                    Pref.Ads.INSTANCE.setInterval(it.adsInterval)
                    Pref.Ads.INSTANCE.setIncreaseTime(it.adsIncreaseTime)
                    Pref.Ads.INSTANCE.setShowInterstitialFromStart(it.showInterstitialFromStart)
                } catch (e: Exception) {

                }
            }
        }
    }
}
