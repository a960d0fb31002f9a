/*
 * Shows a shuffled two-column grid of daily styles fetched from the REST API, with a banner ad
 * and, on some openings, an interstitial. onCreate builds one shared ad request, binds views in
 * initRefs, registers item callbacks, then fetches data. The fetch result flows through
 * onApiResponse, which parses the items, shuffles them and installs a new adapter on the same list
 * that the item callbacks index by position. A tap opens the full image, a long press shows a
 * blurred preview until the finger lifts, and a failed or offline fetch shows a tappable error
 * panel that retries.
 */
package com.valtezo.girlsdailystyle.activity

import android.content.Context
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
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Item taps and long presses come through the adapter callbacks registered in listeners; this
 * class's own onClick handles only the error panel.
 */
class DailyGridsActivity : AppCompatActivity(), ApiResponse, View.OnClickListener {

    private var mInterstitialAd: InterstitialAd? = null
    private var blurDialogFragment: BlurDialogFragment? = null
    /**
     * This is set when a long press opens the preview. It lets the touch callback know there is a
     * dialog to close, so a plain tap never touches the null dialog field.
     */
    private var isLongPressed = false

    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var swipeRefreshLayout : SwipeRefreshLayout?=null
    private var mAdView : AdView? = null

    private var adRequest : AdRequest?=null
    /**
     * This must stay the same list instance the current adapter was built from, because the item
     * callbacks turn adapter positions into entries of this list.
     */
    private var dashboardModelArrayList: ArrayList<HomeModel> = ArrayList()
    private var coordinatorLayout: CoordinatorLayout? = null
    private var llNoInternetConnection: LinearLayout? = null
    private var ivRefresh: ImageView? = null
    private var tvError : TextView? = null
    private var toolbar : Toolbar?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_recyclerview)

        // One request is built here and reused for both the banner and the interstitial, so it
        // must exist before loadAds and loadFullScreenAds run.
        adRequest = AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("C01A1D09201126EBB11F926F20E22F84")
                .build()
        // The order matters: initRefs must come first, because every later call dereferences the
        // bound views with !!.
        initRefs()
        listeners()
        loadAds()
        callAPI(true)
        loadFullScreenAds()
    }



    private fun initRefs() {
        swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout)
        toolbar=findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The action bar is non-null here because a toolbar was just installed as the support
        // action bar.
        supportActionBar!!.title=""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        llNoInternetConnection=findViewById(R.id.llNoInternetConnection)

        ivRefresh = findViewById(R.id.ivRefresh)
        tvError = findViewById(R.id.tvError)
        mAdView = findViewById(R.id.ad_view)
        recyclerView=findViewById(R.id.recycler_view)
        progressBar=findViewById(R.id.loadingBar)
        coordinatorLayout=findViewById(R.id.coordinatorLayout)
        recyclerView!!.layoutManager = GridLayoutManager(this@DailyGridsActivity,2)
        whiteNotificationBar(recyclerView!!)
        // The dimension is truncated to whole pixels, so 3.75 becomes 3.
        var spacingInPixels = resources.getDimension(R.dimen._3sdp).toInt()
        // The first argument matches the 2 spans of the layout manager above.
        recyclerView!!.addItemDecoration(GridSpacingItemDecoration(2, spacingInPixels, false, 0))
        swipeRefreshLayout!!.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary)
        swipeRefreshLayout!!.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))

        llNoInternetConnection!!.setOnClickListener(this)
        // A pull to refresh passes false because the swipe spinner already shows progress.
        swipeRefreshLayout!!.setOnRefreshListener {
            callAPI(false)
        }

      }

    private fun listeners() {
        // These callbacks are registered through the adapter class, not an instance, so they are
        // in place before onApiResponse creates any adapter.
        DailyGridsAdapter.setOnClickListener(object :DailyGridsAdapter.MyOnClickListener{
            override fun onClick(position: Int, v: View) {
                val homeModel=dashboardModelArrayList[position]
                     val intent=Intent(this@DailyGridsActivity,FullImageStyleActivity::class.java)
                          intent.putExtra("image_data",homeModel)
                          intent.putExtra("from_stylegrid",true)

                       startActivity(intent)

            }
        })
        DailyGridsAdapter.setMyOnLongClickListener(object : DailyGridsAdapter.MyOnLongClickListener {
            override fun onLongClick(position: Int, v: View) {
                val homeModel=dashboardModelArrayList[position]
                isLongPressed = true
                // The preview URL joins a fixed base path with the item's image name. The !!
                // throws if the item has no image.
                blurDialogFragment = BlurDialogFragment.newInstance(5, 5f, true, false,"http://images.example/girl_fashion/uploads_girl/"+homeModel.image!!)
                blurDialogFragment!!.show(this@DailyGridsActivity.fragmentManager, "blur_sample")

            }
        })
        DailyGridsAdapter.setMyOnTouchClickListener(object :DailyGridsAdapter.MyOnTouchClickListener{
            override fun onTouch(position: Int, v: View, motionEvent: MotionEvent) {
                // The event is passed to the view's own touch handling, which is where Android
                // detects taps and long presses.
                v.onTouchEvent(motionEvent)

                // The preview lasts only while the finger is down. Lifting it after a long press
                // closes the dialog and clears the flag.
                if(motionEvent.action == MotionEvent.ACTION_UP && isLongPressed) {
                    blurDialogFragment!!.dismissAllowingStateLoss()
                    blurDialogFragment!!.dismiss()
                    isLongPressed = false
                }

            }
        })
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.llNoInternetConnection -> {
                val rotateAnimation = RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                rotateAnimation.duration = 1000
                // A repeat count of 3 plays the 1000 ms spin 4 times, about 4 seconds in all.
                rotateAnimation.repeatCount = 3
                rotateAnimation.repeatMode = 3
                rotateAnimation.interpolator = LinearInterpolator()
                ivRefresh!!.startAnimation(rotateAnimation)
                // When still offline, only the icon spins and the panel stays visible. When
                // online, the panel is hidden and both the data and the banner are requested
                // again.
                if (Utils.isConnectedToInternet(this@DailyGridsActivity)) {
                    callAPI(true)
                    llNoInternetConnection!!.visibility = View.GONE
                    loadAds()

                }
            }
        }
    }

    private fun loadAds() {
        mAdView!!.loadAd(adRequest!!)
    }
    /**
     * The call object is created before the connectivity check, but it is enqueued only when a
     * connection exists. Offline, the method stops both spinners and shows the tappable error
     * panel instead.
     */
    private fun callAPI(isShowProgress: Boolean) {
        if (isShowProgress)
            progressBar!!.visibility=View.VISIBLE

      var call = RESTClient.getInstance().callGetDailyStyles()
        if (!Utils.isConnectedToInternet(this)) {
           displaySnackBar(getString(R.string.no_internet_connection))
            progressBar!!.visibility = View.GONE
            swipeRefreshLayout!!.isRefreshing = false
            showErrorView(true,getString(R.string.no_internet_connection_tap))
            return
        }
            // Both callbacks clear the progress bar and the swipe spinner, so neither is left
            // running whether the request succeeds or fails.
            call.enqueue(object:Callback<String>{
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // The error panel is hidden on any HTTP response, even one whose status code
                    // leaves the grid unchanged.
                    showErrorView(false,"")
                    onApiResponse(response)
                    progressBar!!.visibility=View.GONE
                    swipeRefreshLayout!!.isRefreshing = false
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                progressBar!!.visibility=View.GONE
                    swipeRefreshLayout!!.isRefreshing = false
            showErrorView(true,getString(R.string.something_wrong))
            t.printStackTrace()
            // A timeout is only logged. Other failures also show a connection-error snackbar, and
            // both cases show the error panel.
            if (t is SocketTimeoutException)
                t.printStackTrace()
            else
                displaySnackBar(resources.getString(R.string.connection_error))

                }

            })


    }

    /**
     * The errorText argument is used only when the panel is shown.
     */
    private fun showErrorView(isShow: Boolean, errorText: String) {
        if (isShow) {
            llNoInternetConnection!!.visibility = View.VISIBLE
            tvError!!.text=errorText

        }
        else
            llNoInternetConnection!!.visibility = View.GONE
    }

    override fun onApiResponse(response: Response<String>) {
        try {
            // Retrofit gives a null body for unsuccessful HTTP responses, so those leave the
            // current grid untouched.
            if (response.body() != null) {
                var responseobj = JSONObject(response.body()!!)
                Utils.logE("Dashboard_Details", response.body()!!)
                // Any StatusCode other than 1, or a missing one read as 0, keeps the previous list
                // and adapter.
                if (responseobj.optInt("StatusCode") == 1) {
                    var jsonArray: JSONArray = responseobj.getJSONArray("Response")
                    dashboardModelArrayList = ResponseParser.parseDashboardData(jsonArray)
                    // The shuffle happens before the adapter is built from this same list, so
                    // on-screen positions still match the indexes used by the item callbacks. For
                    // example, position 0 is whatever item the shuffle put first.
                    Collections.shuffle(dashboardModelArrayList)
                    var adapter = DailyGridsAdapter(dashboardModelArrayList,"http://images.example/girl_fashion/uploads_girl/")
                    recyclerView!!.adapter = adapter
                }
            }
        } catch (e: JSONException) {
            showErrorView(true,getString(R.string.something_wrong))
            e.printStackTrace()
        }

    }
    /**
     * The snackbar is styled here with white text on the accent color before it is shown.
     */
    fun displaySnackBar(message: String) {
        val snackbar = Snackbar.make(coordinatorLayout!!, message, Snackbar.LENGTH_LONG)
        val sbView = snackbar.view
        val textView = sbView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(Color.WHITE)
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
        snackbar.show()
    }
    private fun whiteNotificationBar(view: View) {
        // The light-status-bar flag exists only from API 23. With it, the status bar icons turn
        // dark so they stay visible on the white bar. Older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 23) {
            var flags = view.systemUiVisibility
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            view.systemUiVisibility = flags
            this.window.statusBarColor = Color.WHITE
        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The Up button finishes the screen, running a reverse shared-element transition
                // if one was set.
                supportFinishAfterTransition()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    // Shows an interstitial on every ninth opening of this screen.
    private fun loadFullScreenAds() {
        // The counter lives in preferences named after the app_name string, so it persists across
        // launches.
        val preferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE)
        val editor = preferences.edit()
        // Trace: openings 1 to 8 raise the counter from 0 to 8. Opening 9 reads 8, resets it to 0
        // and requests the ad.
        if (preferences.getInt("grid_ads_counter", 0) == 8) {
            editor.putInt("grid_ads_counter", 0).apply()
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd!!.adUnitId = getString(R.string.interstitial_full_screen)
            mInterstitialAd!!.loadAd(adRequest!!)
            // The listener is attached after loadAd, but the load finishes asynchronously, so
            // onAdLoaded still reaches it. The ad is shown as soon as it loads.
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (mInterstitialAd!!.isLoaded) {
                        mInterstitialAd!!.show()
                    }
                }
            }
        } else {
            // The stored value is read a second time here, so the write is always one more than
            // the value just compared.
            editor.putInt("grid_ads_counter", preferences.getInt("grid_ads_counter", 0) + 1).apply()
        }
    }

}
