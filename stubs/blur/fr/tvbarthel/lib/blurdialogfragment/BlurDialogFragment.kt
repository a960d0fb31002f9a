// Small working replacement for the BlurDialogFragment library (not served): while the dialog shows, a
// blurred snapshot of the activity's window lies over the activity, and it goes when the dialog is dismissed.
package fr.tvbarthel.lib.blurdialogfragment

import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

open class BlurDialogFragment : DialogFragment() {

    private var blurView: ImageView? = null

    protected open fun getBlurRadius(): Int = 8

    protected open fun getDownScaleFactor(): Float = 4f

    protected open fun isDimmingEnable(): Boolean = false

    protected open fun isDebugEnable(): Boolean = false

    /** False leaves the status and action bars, which lie above the content view, unblurred. */
    protected open fun isActionBarBlurred(): Boolean = false

    override fun onStart() {
        super.onStart()
        if (blurView != null) return
        val window = activity.window
        val behind = (if (isActionBarBlurred()) window.decorView else window.findViewById<View>(android.R.id.content)) as ViewGroup
        val factor = getDownScaleFactor().coerceAtLeast(1f)
        val width = (behind.width / factor).toInt().coerceAtLeast(1)
        val height = (behind.height / factor).toInt().coerceAtLeast(1)
        val snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(snapshot)
        canvas.scale(width.toFloat() / behind.width.coerceAtLeast(1), height.toFloat() / behind.height.coerceAtLeast(1))
        behind.draw(canvas)
        // This stub blurs synchronously on the main thread inside onStart and adds the view at
        // once, unlike the library, which blurs in a background task and fades the result in.
        blur(snapshot, getBlurRadius())
        if (isDimmingEnable()) canvas.drawColor(Color.argb(100, 0, 0, 0))
        blurView = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageBitmap(snapshot)
        }
        behind.addView(blurView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (isDebugEnable()) Log.d(TAG, "blurred ${width}x$height over radius ${getBlurRadius()}")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        blurView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        blurView = null
    }

    /** A box blur: each pixel becomes the mean of the pixels within radius, across and then down. */
    private fun blur(bitmap: Bitmap, radius: Int) {
        val w = bitmap.width
        val h = bitmap.height
        var pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        pixels = boxPass(pixels, w, h, radius, 1, 0)
        pixels = boxPass(pixels, w, h, radius, 0, 1)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    private fun boxPass(src: IntArray, w: Int, h: Int, radius: Int, dx: Int, dy: Int): IntArray {
        val out = IntArray(src.size)
        for (y in 0 until h) for (x in 0 until w) {
            val sums = IntArray(4)
            var n = 0
            for (k in -radius..radius) {
                val sx = x + k * dx
                val sy = y + k * dy
                if (sx !in 0 until w || sy !in 0 until h) continue
                val c = src[sy * w + sx]
                for (ch in 0..3) sums[ch] += (c ushr (ch * 8)) and 0xff
                n++
            }
            out[y * w + x] = (0..3).fold(0) { acc, ch -> acc or ((sums[ch] / n) shl (ch * 8)) }
        }
        return out
    }

    private companion object {
        const val TAG = "BlurDialogFragment"
    }
}
