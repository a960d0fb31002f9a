/*
 * Shows a two-column grid of style images fetched from a REST endpoint, with a banner ad,
 * pull-to-refresh and an occasional interstitial ad. onCreate builds one AdRequest shared by both
 * ads, wires the views, registers click, long-press and touch callbacks on DailyGridsAdapter, then
 * calls callAPI, whose Retrofit callback hands the body to onApiResponse. dashboardModelArrayList
 * is the shared state: onApiResponse replaces and shuffles it, and every adapter callback indexes
 * into it by position. A tap opens FullImageStyleActivity, and a long press shows a blur dialog
 * that stays up until the finger lifts. A missing connection or a failed request reveals the error
 * panel, and tapping that panel retries.
 */
package com.valtezo.girlsdailystyle.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar
import com.valtezo.girlsdailystyle.R
import com.valtezo.girlsdailystyle.adapter.DailyGridsAdapter
import com.valtezo.girlsdailystyle.customviews.BlurDialogFragment
import com.valtezo.girlsdailystyle.customviews.GridSpacingItemDecoration
import com.valtezo.girlsdailystyle.models.HomeModel
import com.valtezo.girlsdailystyle.rest.ApiResponse
import com.valtezo.girlsdailystyle.rest.RESTClient
import com.valtezo.girlsdailystyle.rest.ResponseParser
import com.valtezo.girlsdailystyle.utils.Utils

import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.Collections

import kotlinx.android.synthetic.main.layout_style_recyclerview.*

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the ApiResponse receiver for its own request and as the click handler for the error
 * panel.
 */
class GirlStyleActivity : AppCompatActivity(),ApiResponse, View.OnClickListener {
    private lateinit var adRequest: AdRequest
    private lateinit var adView : AdView

    /**
     * Starts empty and is replaced wholesale by onApiResponse rather than mutated in place.
     */
    private var dashboardModelArrayList : ArrayList<HomeModel> = ArrayList()

    private var swipeRefreshLayout: SwipeRefreshLayout? =null
    private var llNoInternetConnection: LinearLayout? = null
    private var ivRefresh: ImageView? = null
    private var tvError: TextView? = null
    /**
     * Set by the long-press callback and cleared on the next ACTION_UP, so only a press that
     * opened the dialog dismisses it.
     */
    private var isLongPressed: Boolean = false
    private var blurDialogFragment: BlurDialogFragment? = null
    private var coordinatorLayout: CoordinatorLayout? = null

    private var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_style_recyclerview)

        // Built once and reused by loadAds and loadFullScreenAds; the test device entries only
        // decide which devices receive test ads.
        adRequest = AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("C01A1D09201126EBB11F926F20E22F84")
                .build()

        // The order matters: initRefs assigns the views that listeners, loadAds and callAPI
        // dereference with !!, including the lateinit adView.
        initRefs()
        listeners()
        loadAds()
        callAPI(true)
        loadFullScreenAds()
    }

    private fun initRefs() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        setSupportActionBar(findViewById(R.id.toolbar))
        // setSupportActionBar has just run, so supportActionBar is set before these calls.
        supportActionBar!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        adView = findViewById(R.id.ad_view)
        llNoInternetConnection = findViewById(R.id.llNoInternetConnection)
        ivRefresh = findViewById(R.id.ivRefresh)
        tvError = findViewById(R.id.tvError)
        coordinatorLayout = findViewById(R.id.coordinatorLayout)

        /** GRID VIEW */
        recyclerView.layoutManager = GridLayoutManager(this@GirlStyleActivity, 2)
        whiteNotificationBar(recyclerView)
        // The dimension is truncated to whole pixels, so 7.5 px becomes 7.
        val spacingInPixels = resources.getDimension(R.dimen._3sdp).toInt()
        // The span count of 2 must match the GridLayoutManager above, or the spacing will not line
        // up with the columns.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, spacingInPixels, false, 0))
        /** SWIPE REFRESH LAYOUT */
        swipeRefreshLayout!!.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary)
               swipeRefreshLayout!!.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))

        llNoInternetConnection!!.setOnClickListener(this)
        // Pull-to-refresh reloads without the progress bar
        swipeRefreshLayout!!.setOnRefreshListener { callAPI(false) }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun listeners() {
        /** GRID VIEW CLICK LISTENER */
        DailyGridsAdapter.setOnClickListener(object : DailyGridsAdapter.MyOnClickListener {
            override fun onClick(position: Int, v: View) {
                // The position maps into dashboardModelArrayList because the adapter was built
                // from that same list in onApiResponse.
                val item = dashboardModelArrayList[position]
                val intent = Intent(this@GirlStyleActivity, FullImageStyleActivity::class.java)
                intent.putExtra("image_data", item)
                intent.putExtra("from_style", true)
                startActivity(intent)
            }
        })

        DailyGridsAdapter.setMyOnLongClickListener(object : DailyGridsAdapter.MyOnLongClickListener {

            override fun onLongClick(position: Int, v: View) {
                val item = dashboardModelArrayList[position]
                isLongPressed = true
                // The dialog gets the full image URL, made by prefixing item.image with the upload
                // path; a null image throws at !!.
                blurDialogFragment = BlurDialogFragment.newInstance(5, 5f,
                        true, false,"http://girlstyle-api.example/girl_fashion/uploads_girl_style/"+item.image!!)
                blurDialogFragment!!.show(fragmentManager, "blur_sample")
            }
        })
        DailyGridsAdapter.setMyOnTouchClickListener(object : DailyGridsAdapter.MyOnTouchClickListener{
            override fun onTouch(position: Int, v: View, event: MotionEvent) {
                // Forwards the event to the view so that its normal press and long-press handling
                // still runs, and then only watches for ACTION_UP.
                v.onTouchEvent(event)
                if (event.action == MotionEvent.ACTION_UP) {
                    // Handle ACTION_UP
                    if (isLongPressed) {
                        // This runs only after onLongClick assigned blurDialogFragment. The
                        // state-loss variant lets the dismissal go through even after the activity
                        // state has been saved.
                        blurDialogFragment!!.dismissAllowingStateLoss()
                        blurDialogFragment!!.dismiss()
                        isLongPressed = false
                    }
                }
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.llNoInternetConnection -> {
                // The pivots at 0.5 relative to itself make the icon spin around its own centre.
                val rotate = RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f)
                rotate.duration = 1000
                // A repeat count of 3 gives four passes, about four seconds at 1000 ms each.
                rotate.repeatCount = 3
                rotate.repeatMode = 3
                rotate.interpolator = LinearInterpolator()
                ivRefresh!!.startAnimation(rotate)
                // The icon spins whether or not there is a connection, but the grid reloads only
                // when online; otherwise the panel stays visible.
                if (Utils.isConnectedToInternet(this)) {
                    callAPI(true)
                    llNoInternetConnection!!.visibility = View.GONE
                    loadAds()
                }
            }
        }
    }


    private fun loadAds(){
         adView.loadAd(adRequest)
    }


    /**
     * isShowProgress is true for the first load and for retries. Pull-to-refresh passes false
     * because the swipe spinner is already showing.
     */
    private fun callAPI(isShowProgress: Boolean) {

        if (isShowProgress){
            progressBar.visibility = View.VISIBLE
        }
        //call the API calling method
        val call = RESTClient.getInstance().callGetGirlStyles()

        // The offline path stops both spinners, then shows both the snackbar and the tappable
        // error panel before returning.
        if (!Utils.isConnectedToInternet(this)){
            displaySnackBar(getString(R.string.no_internet_connection))
            progressBar.visibility = View.GONE
            swipeRefreshLayout!!.isRefreshing = false
            showErrorView(true, getString(R.string.no_internet_connection_tap))
            return
        }

        // Retrofit on Android runs these callbacks on the main thread, which lets them touch the
        // views directly.
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                //Onresponse of the recieved the responseBodies from the server and perform the task
                showErrorView(false,"")
                onApiResponse(response)
                progressBar.visibility = View.GONE
                swipeRefreshLayout!!.isRefreshing = false
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                progressBar.visibility = View.GONE
                swipeRefreshLayout!!.isRefreshing = false
                showErrorView(true, getString(R.string.something_wrong))
                t.printStackTrace()
                // Timeouts are only logged, while other failures also get a snackbar on top of the
                // error panel.
                if (t is SocketTimeoutException) {
                    t.printStackTrace()
                } else {
                    displaySnackBar(resources.getString(R.string.connection_error))
                }
            }
        })
    }

    /**
     * errorText is used only when showing the panel; hiding it ignores the text.
     */
    private fun showErrorView(isShow: Boolean,errorText: String){
        if (isShow){
            llNoInternetConnection!!.visibility = View.VISIBLE
            tvError!!.text = errorText
        }else{
            llNoInternetConnection!!.visibility = View.GONE
        }
    }



    override fun onApiResponse(response: Response<String>) {
        try {
            // A null body, as with an error status, skips everything and leaves the previous
            // adapter and list in place.
            if (response.body() != null) {
                val jsonObject = JSONObject(response.body()!!)

                Utils.logE("Dashboard_Details", response.body()!!)
                // optInt yields 0 when StatusCode is missing, so such responses are ignored
                // without showing any error.
                if (jsonObject.optInt("StatusCode") == 1) {
                    // This throws a JSONException if "Response" is absent or is not an array,
                    // which lands in the catch block below.
                    val dataArray = jsonObject.getJSONArray("Response")

                    dashboardModelArrayList = ResponseParser.parseDashboardData(dataArray)

                    // The order changes on every load, so the grid order differs between
                    // refreshes. The adapter is built from this same shuffled list, so the
                    // positions still match.
                    Collections.shuffle(dashboardModelArrayList)

                    /** SET DATA TO ADAPTER */
                    val adapter = DailyGridsAdapter(dashboardModelArrayList, "http://girlstyle-api.example/girl_fashion/uploads_girl_style/")
                    recyclerView.adapter = adapter
                }
            }
        } catch (e: JSONException) {
            showErrorView(true, getString(R.string.something_wrong))
            e.printStackTrace()
        }
    }

    /**
     * The snackbar is anchored to coordinatorLayout, with white text on the accent colour.
     */
    fun displaySnackBar(message: String) {
        val snackbar = Snackbar
                .make(coordinatorLayout!!, message, Snackbar.LENGTH_LONG)
        val sbView = snackbar.view
        val textView = sbView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(Color.WHITE)
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
        snackbar.show()
    }

    /**
     * On API 23 and above, the light-status flag makes the status icons dark against the white
     * bar; older versions are left unchanged.
     */
    private fun whiteNotificationBar(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flags = view.systemUiVisibility
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            view.systemUiVisibility = flags
            window.statusBarColor = Color.WHITE
        }
    }

    /**
     * The counter lives in private preferences named after the app, so it survives restarts. Each
     * call either increments it or resets it: a stored 3 becomes 4, and a stored 10 resets to 0
     * and requests an ad.
     */
    private fun loadFullScreenAds(){
        val preferences = getSharedPreferences(getString(R.string.app_name), Activity.MODE_PRIVATE)
        val edit = preferences.edit()
        val adsCounter = preferences.getInt("style_ads_counter", 0)

        // Show an interstitial on every 11th opening
        if (adsCounter == 10) {
            edit.putInt("style_ads_counter", 0).apply()

            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd!!.adUnitId = getString(R.string.interstitial_full_screen)

            mInterstitialAd!!.loadAd(adRequest)
            // The listener is attached right after loadAd and shows the ad as soon as it finishes
            // loading.
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (mInterstitialAd!!.isLoaded) {
                        mInterstitialAd!!.show()
                    }
                }
            }
        } else {
            // Reads the stored value again rather than reusing adsCounter; both hold the same
            // number here.
            edit.putInt("style_ads_counter", preferences.getInt("style_ads_counter", 0) + 1).apply()
        }
    }

}
