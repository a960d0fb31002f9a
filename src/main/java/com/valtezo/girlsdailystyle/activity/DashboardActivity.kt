/*
 * Builds the home screen, which has a toolbar with an options menu, a footer banner ad, and four
 * cards that each open another screen. onCreate sets up the status bar and the toolbar, then
 * builds one AdRequest that both the banner and the interstitial use. That request must exist
 * before loadFullScreenAds runs. Menu items open the store app, or the web store when no app
 * handles the market link. The interstitial counter is kept in shared preferences under a key that
 * FavouriteActivity also reads and writes, so visits to either screen advance one common count.
 */
package com.valtezo.girlsdailystyle.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.valtezo.girlsdailystyle.R
import kotlinx.android.synthetic.main.layout_dashboard.*

class DashboardActivity : AppCompatActivity(), View.OnClickListener {

    // Created only on the call that finds the counter at its limit, and null until then.
    private var mInterstitialAd: InterstitialAd? = null

    // Built once in onCreate and reused by the banner and the interstitial. It is lateinit, so
    // loadFullScreenAds must not run before it is assigned.
    private lateinit var adRequest: AdRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dashboard)

        //White status bar with dark status bar icons
        whiteNotificationBar()
        //Toolbar
        setSupportActionBar(toolbar)
        // An empty title keeps the default activity label off the toolbar.
        supportActionBar!!.title = ""
        //Banner ad
        adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("C01A1D09201126EBB11F926F20E22F84").build()
        val adContainer = findViewById<RelativeLayout>(R.id.ad_view)
        // The banner view is created in code and added to the ad_view container from the layout.
        // SMART_BANNER sizes it to the screen width.
        val adView = AdView(this)
        adView.adSize = AdSize.SMART_BANNER
        adView.adUnitId = getString(R.string.banner_home_footer)
        adContainer.addView(adView)
        adView.loadAd(adRequest)
        //Load Fullscreen Ads
        loadFullScreenAds()
        //OnClick Listeners
        cardMensStyle.setOnClickListener(this)
        cardDailyGrids.setOnClickListener(this)
        cardHairStyles.setOnClickListener(this)
        cardMyFavourites.setOnClickListener(this)


    }

    // A light status bar needs API 23 or later. API 30 and later use WindowInsetsController,
    // earlier versions use the systemUiVisibility flag, and below API 23 nothing changes.
    private fun whiteNotificationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /** set the status bar dark font for Android 6.0 and above */
            val window = this.window
            val decor = window.decorView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                decor.windowInsetsController!!
                    .setSystemBarsAppearance(
                        APPEARANCE_LIGHT_STATUS_BARS,
                        APPEARANCE_LIGHT_STATUS_BARS
                    )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            // The bar is painted white only after the icons are switched to dark, so they stay
            // readable.
            window.statusBarColor = Color.WHITE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_item, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_moreapps -> {
                val moreAppsIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleDevStudio"))
                // NO_HISTORY drops the store screen from the back stack once the user leaves it,
                // and MULTIPLE_TASK lets it open in its own task.
                moreAppsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    startActivity(moreAppsIntent)
                } catch (e: ActivityNotFoundException) {
                    // A market link throws ActivityNotFoundException when no store app can open
                    // it. In that case the web store page for this app's own package opens
                    // instead.
                    e.printStackTrace()
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
                return true
            }
            R.id.menu_rate -> {
                val rateIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    startActivity(rateIntent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
                return true
            }
        }
        // Items not handled above get the default handling.
        return super.onOptionsItemSelected(item)
    }

    // Each card id maps to one screen, and clicks from views with any other id are ignored.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.cardMensStyle -> {
                intent = Intent(this, GirlStyleActivity::class.java)
                startActivity(intent)
            }
            R.id.cardDailyGrids -> {
                intent = Intent(this, DailyGridsActivity::class.java)
                startActivity(intent)
            }
            R.id.cardHairStyles -> {
                intent = Intent(this, HairStyleActivity::class.java)
                startActivity(intent)
            }
            R.id.cardMyFavourites -> {
                intent = Intent(this, FavouriteActivity::class.java)
                startActivity(intent)
            }
        }
    }

    //Counts calls and shows an interstitial ad once the counter reaches 10
    private fun loadFullScreenAds() {
        // Starting from 0, calls 1 to 10 raise the stored value to 10. The 11th call resets it to
        // 0 and requests the ad, so there is one ad per eleven calls. The reset is saved before
        // loading, so a failed load does not retry on the next call.
        val preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE)
        var adsCounter = preferences.getInt("fav_ads_counter", 0)
        val editor = preferences.edit()

        if (adsCounter == 10) {
            editor.putInt("fav_ads_counter", 0).apply()
            //FullScreen
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd!!.adUnitId = getString(R.string.interstitial_full_screen)
            mInterstitialAd!!.loadAd(adRequest)
            // show runs only when the load completes, and the isLoaded check avoids showing an ad
            // that is not ready.
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (mInterstitialAd!!.isLoaded) {
                        mInterstitialAd!!.show()
                    }
                }
            }
        } else {
            adsCounter += 1
            editor.putInt("fav_ads_counter", adsCounter).apply()
        }
    }


}
