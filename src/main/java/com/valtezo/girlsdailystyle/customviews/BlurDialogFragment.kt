/*
 * Shows one image in a dialog over a blurred background. newInstance packs the blur radius,
 * down-scale factor, dimming flag, debug flag and image URL into the fragment arguments. onAttach
 * copies them into fields, and the library base class reads them back through the overridden
 * getters. onCreateDialog builds an AlertDialog whose only content is an ImageView that Glide
 * fills from the stored URL. The values live in the arguments bundle, so onAttach reads them again
 * whenever the fragment is attached.
 */
package com.valtezo.girlsdailystyle.customviews

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valtezo.girlsdailystyle.R

class BlurDialogFragment : fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment() {
    /**
     * These fields keep their zero or false defaults until onAttach fills them from the arguments.
     */
    private var mRadius: Int = 0
    private var mDownScaleFactor: Float = 0f
    private var mDimming: Boolean = false
    private var mDebug: Boolean = false
    private var imageURL: String? = null

    /**
     * {@inheritDoc}
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val arguments = arguments
        // Arguments must already be set, as newInstance does, or the !! throws on attach. A
        // missing key gives 0, 0f, false or null.
        mRadius = arguments!!.getInt(BUNDLE_KEY_BLUR_RADIUS)
        mDownScaleFactor = arguments.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR)
        mDimming = arguments.getBoolean(BUNDLE_KEY_DIMMING)
        mDebug = arguments.getBoolean(BUNDLE_KEY_DEBUG)
        imageURL = arguments.getString(BUNDLE_IMAGE_URL)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        // No parent is passed because setView on the builder hands this view to the dialog to
        // hold.
        val view = inflater.inflate(R.layout.blur_dialog, null)
        val ivDialogImage = view.findViewById<ImageView>(R.id.ivDialogImage)


        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

        // centerCrop fills the view by cropping and dontAnimate skips the crossfade. The primary
        // colour is shown until the image arrives.
        Glide.with(activity)
                .load(imageURL)
                .apply(options)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.color.colorPrimary)
                .into(ivDialogImage)
        builder.setView(view)
        return builder.create()
    }

    /**
     * {@inheritDoc}
     */
    override fun isDebugEnable(): Boolean {
        return mDebug
    }

    /**
     * {@inheritDoc}
     */
    override fun isDimmingEnable(): Boolean {
        return mDimming
    }

    /**
     * {@inheritDoc}
     */
    override fun getDownScaleFactor(): Float {
        return mDownScaleFactor
    }


    /**
     * {@inheritDoc}
     */
    override fun getBlurRadius(): Int {
        return mRadius
    }

    /**
     * {@inheritDoc}
     */
    override fun isActionBarBlurred(): Boolean {
        // The action bar is blurred with the rest of the screen whatever arguments were passed.
        return true
    }


    companion object {
        private val BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius"
        private val BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor"
        private val BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect"
        private val BUNDLE_KEY_DEBUG = "bundle_key_debug_effect"
        /**
         * Public, unlike the other keys, so code outside this class can use the same name for the
         * URL argument.
         */
        const val BUNDLE_IMAGE_URL = "bundle_image_url"


        /**
         * Create a new instance and provide all parameter to customize the blur.
         *
         * @param radius Radius of the blur.
         * @param downScaleFactor Down scale factor (set 1.0f for no down scale).
         * @param dimming False to disable dimming effect.
         * @param debug True for debug mode.
         * @param imageURL Url of the image shown in the dialog.
         * @return A new instance of Blur Dialog Fragment
         */
        fun newInstance(radius: Int, downScaleFactor: Float, dimming: Boolean, debug: Boolean, imageURL: String): BlurDialogFragment {
            // Values are stored as given, with no checks. For example, a radius of 8 and a factor
            // of 4f come back unchanged from getBlurRadius and getDownScaleFactor.
            val blurDialogFragment = BlurDialogFragment()
            val args = Bundle()
            args.putInt(BUNDLE_KEY_BLUR_RADIUS, radius)
            args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor)
            args.putBoolean(BUNDLE_KEY_DIMMING, dimming)
            args.putBoolean(BUNDLE_KEY_DEBUG, debug)
            args.putString(BUNDLE_IMAGE_URL, imageURL)
            blurDialogFragment.arguments = args
            return blurDialogFragment
        }
    }
}
