/*
 * Lists the saved favourite items in a two-column grid read through DatabaseHelper, with a toolbar
 * back button, a footer banner ad and an empty view when nothing is saved. onCreate sets up the
 * toolbar, the shared AdRequest, the banner and the interstitial counter. onResume rebuilds the
 * list and the adapter from the database each time the screen comes back to the front. Tapping an
 * item opens FullImageStyleActivity with that item attached.
 */
package com.valtezo.girlsdailystyle.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.valtezo.girlsdailystyle.R
import com.valtezo.girlsdailystyle.adapter.FavouriteAdapter
import com.valtezo.girlsdailystyle.customviews.GridSpacingItemDecoration
import com.valtezo.girlsdailystyle.dbhelper.DatabaseHelper
import com.valtezo.girlsdailystyle.dbhelper.FavouriteModel
import kotlinx.android.synthetic.main.layout_favourite.*
import java.util.ArrayList

class FavouriteActivity : AppCompatActivity(), FavouriteAdapter.OnItemClick, View.OnClickListener {

    /**
     * This same list instance is handed to FavouriteAdapter, and onResume clears and refills it
     * instead of replacing it.
     */
    private val favouriteModelArrayList: ArrayList<FavouriteModel> = ArrayList()


    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Must be built in onCreate before loadFullScreenAds reads it.
     */
    private lateinit var adRequest: AdRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_favourite)

        //Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.title = ""
        // The up arrow is shown, and the navigation listener set at the end of onCreate sends its
        // taps to onBackPressed.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        //Banner ad
        adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("C01A1D09201126EBB11F926F20E22F84").build()
        val adContainer = findViewById<RelativeLayout>(R.id.ad_view)
        val adView = AdView(this)
        adView.adSize = AdSize.SMART_BANNER
        adView.adUnitId = getString(R.string.banner_home_footer)
        adContainer.addView(adView)
        adView.loadAd(adRequest)

        //OnClickListener
        btnAddToFav.setOnClickListener(this)

        //Load Fullscreen Ads
        loadFullScreenAds()

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        // Reading here instead of in onCreate means that changes made on another screen show when
        // the user comes back.
        val db = DatabaseHelper(this)
        favouriteModelArrayList.clear()
        favouriteModelArrayList.addAll(db.allFavItems)

        // With no rows the empty-state layout is shown, otherwise it is set to GONE so it takes no
        // space.
        if (favouriteModelArrayList.isEmpty()) {
            llEmptyView.visibility = LinearLayout.VISIBLE
        } else {
            llEmptyView.visibility = LinearLayout.GONE
        }

        val spacing = resources.getDimensionPixelOffset(R.dimen._2sdp)
        rvFavourite.layoutManager = GridLayoutManager(this, 2)
        // A new adapter is attached on each resume, so the grid matches the list just loaded.
        rvFavourite.adapter = FavouriteAdapter(favouriteModelArrayList, this)
        //Add the spacing only once, onResume runs again on every return
        if (rvFavourite.itemDecorationCount == 0) {
            rvFavourite.addItemDecoration(GridSpacingItemDecoration(2, spacing, false, 0))
        }
    }

    override fun onItemClick(favouriteModel: FavouriteModel) {
        val fullStyleIntent = Intent(this, FullImageStyleActivity::class.java)
        // putExtra accepts the model because FavouriteModel is Serializable or Parcelable. The
        // from_favourite flag tells the next screen that it was opened from here.
        fullStyleIntent.putExtra("image_data", favouriteModel)
        fullStyleIntent.putExtra("from_favourite", true)
        startActivity(fullStyleIntent)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Finishing returns to the screen that started this one.
            R.id.btnAddToFav -> this.finish()
        }
    }

    //Counts calls and shows an interstitial ad once the counter reaches 10
    private fun loadFullScreenAds() {

        // Uses the same preferences file and key as DashboardActivity, so the count is shared.
        // From 0, the 11th call across both screens resets it to 0 and loads the ad.
        val preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE)
        var adsCounter = preferences.getInt("fav_ads_counter", 0)
        val editor = preferences.edit()

        if (adsCounter == 10) {
            editor.putInt("fav_ads_counter", 0).apply()
            //FullScreen
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd!!.adUnitId = getString(R.string.interstitial_full_screen)
            mInterstitialAd!!.loadAd(adRequest)
            // show runs only once the load has completed and isLoaded confirms the ad is ready.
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
