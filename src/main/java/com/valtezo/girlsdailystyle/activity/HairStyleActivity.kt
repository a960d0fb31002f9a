/*
 * Shows a two-column grid of hair style images fetched from a remote service, with
 * pull-to-refresh, a tap-to-retry error panel, a footer banner ad and an interstitial ad on every
 * ninth opening of the screen. onCreate builds the shared ad request first, then wires the views,
 * the adapter listeners, the banner, the first fetch and the interstitial counter, in that order.
 * callAPI enqueues the request, and its callback clears the progress indicators and hands the body
 * to onApiResponse, which parses it, shuffles it and installs a fresh adapter. Tapping a cell
 * opens a full-image screen, and a long press shows a blurred preview that the next finger release
 * dismisses.
 */
package com.valtezo.girlsdailystyle.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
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

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HairStyleActivity : AppCompatActivity(), ApiResponse, View.OnClickListener {
    private lateinit var recyclerGrid: RecyclerView
    private lateinit var llNoInternetConnection: LinearLayout
    private lateinit var ivRefresh: ImageView
    private lateinit var tvError: TextView
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Holds the grid data and is replaced on each successful response; the adapter callbacks index
     * it by position, so positions refer to the shuffled order.
     */
    private var dashboardModelArrayList = ArrayList<HomeModel>()
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var blurDialogFragment: BlurDialogFragment
    /**
     * Set by a long press and cleared on the next ACTION_UP, so a plain tap's release never
     * touches a preview dialog that was never created.
     */
    private var isLongPressed: Boolean = false
    private lateinit var adRequest: AdRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_hairstyles)
        // Built before loadAds and loadFullScreenAds run, because both read this lateinit field.
        adRequest = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("C01A1D09201126EBB11F926F20E22F84")
            .build()
        initRefs()
        listeners()
        loadAds()
        // Passing true shows the progress bar; the swipe-refresh path passes false because the
        // swipe spinner is already showing.
        callAPI(true)
        loadFullScreenAds()
    }

    /**
     * @Description : This method is initialize all nemessary objects.
     */
    private fun initRefs() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        val title = findViewById<AppCompatTextView>(R.id.tvTitle)
        title.text = resources.getString(R.string.hair_styles)

        llNoInternetConnection = findViewById(R.id.llNoInternetConnection)
        ivRefresh = findViewById(R.id.ivRefresh)
        tvError = findViewById(R.id.tvError)
        coordinatorLayout = findViewById(R.id.coordinatorLayout)

        recyclerGrid = findViewById(R.id.recyclerView)
        // The two columns here must match the span count given to the spacing decoration below.
        recyclerGrid.layoutManager = GridLayoutManager(this, 2)
        whiteNotificationBar(recyclerGrid)
        // getDimension returns pixels as a float, and toInt truncates it.
        val spacingInPixels = this.resources.getDimension(R.dimen._3sdp).toInt()
        recyclerGrid.addItemDecoration(GridSpacingItemDecoration(2, spacingInPixels, false, 0))

        swipeRefreshLayout.setColorSchemeResources(
            R.color.colorAccent,
            R.color.colorPrimary
        )
        swipeRefreshLayout.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimaryDark
            )
        )

        // Only the no-connection panel is routed to onClick, and its id is the only case handled
        // there.
        llNoInternetConnection.setOnClickListener(this)

        swipeRefreshLayout.setOnRefreshListener {
            callAPI(false)
        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * @Description : This method have all the listeners of Interaction item
     */
    private fun listeners() {
        // These listeners are set on DailyGridsAdapter itself, not on an adapter instance, so they
        // can be registered before onApiResponse creates the adapter.
        DailyGridsAdapter.setOnClickListener(object : DailyGridsAdapter.MyOnClickListener {
            override fun onClick(position: Int, view: View) {
                val data = dashboardModelArrayList[position]
                val intent = Intent(this@HairStyleActivity, FullImageStyleActivity::class.java)
                // HomeModel goes in as an extra, so it must be Serializable or Parcelable for
                // putExtra to accept it.
                intent.putExtra("image_data", data)
                intent.putExtra("from_hairstyles", true)
                startActivity(intent)
            }
        })

        DailyGridsAdapter.setMyOnLongClickListener(object :
            DailyGridsAdapter.MyOnLongClickListener {
            override fun onLongClick(position: Int, view: View) {
                val dataModel = dashboardModelArrayList[position]
                isLongPressed = true
                // The !! operator throws if the item has no image name.
                val img = dataModel.image!!
                // The image name is appended to this screen's upload path to form the preview URL,
                // which is the same path the grid adapter is given.
                blurDialogFragment = BlurDialogFragment.newInstance(
                    5, 5f, true, false,
                    "http://styleapi.example/girl_fashion/uploads_hair_style/" + img
                )
                blurDialogFragment.show(fragmentManager, "blur_sample")
            }

        })

        DailyGridsAdapter.setMyOnTouchClickListener(object :
            DailyGridsAdapter.MyOnTouchClickListener {
            override fun onTouch(position: Int, view: View, motionEvent: MotionEvent) {
                // Forwards the event to the cell first so that its normal press and long-press
                // detection still runs.
                view.onTouchEvent(motionEvent)

                // Only a release that follows a long press closes the preview, so the preview
                // stays up while the finger is held down.
                if (motionEvent.action == MotionEvent.ACTION_UP && isLongPressed) {
                    blurDialogFragment.dismissAllowingStateLoss()
                    blurDialogFragment.dismiss()
                    isLongPressed = false
                }
            }
        })
    }

    /**
     * @Description : This method have all the onClick listeners
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.llNoInternetConnection -> {
                // Spins the refresh icon about its centre for one second per turn; a repeatCount
                // of 3 gives four runs in all.
                val rotate = RotateAnimation(
                    0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
                rotate.duration = 1000
                rotate.repeatCount = 3
                rotate.repeatMode = 3
                rotate.interpolator = LinearInterpolator()
                ivRefresh.startAnimation(rotate)

                // If the device is still offline, the icon spins but the panel stays visible and
                // no request is made.
                if (Utils.isConnectedToInternet(this)) {
                    callAPI(true)
                    llNoInternetConnection.visibility = View.GONE
                    loadAds()
                }
            }
        }
    }

    /**
     * Each call creates a new banner and clears the container first, so a retry leaves one banner
     * rather than two.
     */
    private fun loadAds() {
        val adContainer = findViewById<RelativeLayout>(R.id.adView)
        val adView = AdView(this)
        adView.adSize = AdSize.SMART_BANNER
        adView.adUnitId = getString(R.string.banner_home_footer)
        adContainer.removeAllViews()
        adContainer.addView(adView)
        adView.loadAd(adRequest)
    }

    /**
     * @Description : This is the API call method for the Hair Style screen
     */
    private fun callAPI(isShowProgress: Boolean) {
        if (isShowProgress) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }
        // The call is created before the connectivity check, so on the offline path it is built
        // but never enqueued.
        val call = RESTClient.getInstance().callGetHairStyles()
        // When offline, this clears both spinners, shows the tap-to-retry panel and returns before
        // any network work.
        if (!Utils.isConnectedToInternet(this)) {
            displaySnackBar(resources.getString(R.string.no_internet_connection))
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            swipeRefreshLayout.isRefreshing = false
            showErrorView(true, resources.getString(R.string.no_internet_connection_tap))
            return
        }
        call.enqueue(object : Callback<String> {
            // Retrofit calls this for any HTTP response, including error statuses, so the error
            // panel is hidden here and onApiResponse decides what to do with the body.
            override fun onResponse(call: Call<String>, response: Response<String>) {
                showErrorView(false, "")
                onApiResponse(response)
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                showErrorView(true, getString(R.string.something_wrong))
                t.printStackTrace()
                // A timeout is only logged, while any other failure also shows a connection-error
                // snackbar; the error panel is shown in both cases.
                if (t is SocketTimeoutException) {
                    t.printStackTrace()
                } else {
                    displaySnackBar(resources.getString(R.string.connection_error))
                }
            }
        })
    }

    /**
     * errorText is ignored when hiding the panel, so callers pass an empty string.
     */
    private fun showErrorView(isShow: Boolean, errorText: String) {
        if (isShow) {
            llNoInternetConnection.visibility = View.VISIBLE
            tvError.text = errorText
        } else {
            llNoInternetConnection.visibility = View.GONE
        }
    }

    /**
     * @Description : This method handles the API response for the Hair Style screen
     */
    override fun onApiResponse(response: Response<String>) {
        try {
            // Retrofit gives a null body for unsuccessful statuses, and in that case the current
            // grid is left as it is.
            if (response.body() != null) {
                val jsonObj = JSONObject(response.body()!!)
                Utils.logE("Dashboard_Details", response.body()!!)
                // optInt returns 0 when StatusCode is missing or not numeric, so only an explicit
                // 1 fills the grid; any other value leaves the grid unchanged and shows no error.
                if (jsonObj.optInt("StatusCode") == 1) {
                    // getJSONArray throws JSONException when "Response" is absent, and that
                    // exception is caught below.
                    val responseArray = jsonObj.getJSONArray("Response")
                    dashboardModelArrayList =
                        ResponseParser.parseDashboardData(responseArray)
                    // The list is shuffled in place before the adapter sees it, so each load shows
                    // a different order and click positions map into this shuffled list.
                    Collections.shuffle(dashboardModelArrayList)

                    // A new adapter is created on every successful load, including
                    // pull-to-refresh.
                    val adapter = DailyGridsAdapter(
                        dashboardModelArrayList,
                        "http://styleapi.example/girl_fashion/uploads_hair_style/"
                    )
                    recyclerGrid.adapter = adapter
                }
            }
        } catch (e: JSONException) {
            showErrorView(true, getString(R.string.something_wrong))
            e.printStackTrace()
        }
    }

    fun displaySnackBar(message: String) {
        val snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
        val snackbarView = snackbar.view
        // snackbar_text is the Material library's id for the snackbar's message view.
        val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(Color.WHITE)
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
        snackbar.show()
    }

    private fun whiteNotificationBar(view: View) {
        // The light status bar flag needs API 23; below that, the status bar is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // OR-ing the flag keeps any flags already set on the view.
            var flags = view.systemUiVisibility
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            view.systemUiVisibility = flags
            window.statusBarColor = Color.WHITE
        }
    }

    /**
     * @Description : This method will load Interstitial ads
     */
    private fun loadFullScreenAds() {
        // The counter is stored in private preferences named after the app, so it persists across
        // launches.
        val prefs = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE)
        val editor = prefs.edit()
        // The counter runs from 0 to 8: starting at 0, eight openings raise it to 8, and the ninth
        // opening resets it to 0 and loads the ad.
        if (prefs.getInt("hairstyle_ads_counter", 0) == 8) {
            editor.putInt("hairstyle_ads_counter", 0).apply()
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd.adUnitId = getString(R.string.interstitial_full_screen)
            mInterstitialAd.loadAd(adRequest)
            // onAdLoaded shows the ad as soon as it is ready, after checking isLoaded again.
            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    }
                }
            }
        } else {
            editor.putInt(
                "hairstyle_ads_counter", prefs.getInt("hairstyle_ads_counter", 0) + 1
            ).apply()
        }
    }
}
