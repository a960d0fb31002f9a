/*
 * Shows a full-screen splash with one of six random italic quotes, then after two seconds opens
 * the dashboard and finishes itself. Hiding the status bar uses the insets controller on API 30
 * and above, and the older fullscreen window flag below that.
 */
package com.valtezo.girlsdailystyle.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowInsets
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.valtezo.girlsdailystyle.R

import java.util.Random

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_layout)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window?.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        findViewById<AppCompatTextView>(R.id.tvSlogan).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        // nextInt(6) yields 0 to 5, so adding 1 gives 1 to 6 and each branch is equally likely;
        // for example, a draw of 2 becomes 3 and selects the third quote.
        when (Random().nextInt(6) + 1) {
            1 -> {
                findViewById<AppCompatTextView>(R.id.tvSlogan).text = "Fashion is the armor to survive the reality of everyday life. \u2014 Bill Cunningham"
            }
            2 -> {
                findViewById<AppCompatTextView>(R.id.tvSlogan).text = "One is never over-dressed or under-dressed with a Little Black Dress. \u2014 Karl Lagerfeld"
            }
            3 -> {
                findViewById<AppCompatTextView>(R.id.tvSlogan).text = "Fashion is about dressing according to what\u2019s fashionable. Style is more about being yourself. \u2014 Oscar de la Renta"
            }
            4 -> {
                findViewById<AppCompatTextView>(R.id.tvSlogan).text = "I don\u2019t do fashion. I am fashion. \u2014 Coco Chanel"
            }
            5 -> {
                findViewById<AppCompatTextView>(R.id.tvSlogan).text = "I don't design clothes. I design dreams. \u2014 Ralph Lauren"
            }
            6 -> {
                findViewById<AppCompatTextView>(R.id.tvSlogan).text = "Fashions fade, style is eternal. \u2014 Yves Saint Laurent"
            }
        }

        // onCreate runs on the main thread, so myLooper returns the main looper here; the !!
        // operator would throw on a thread without a looper.
        Handler(Looper.myLooper()!!).postDelayed({
            val intent = Intent(this, DashboardActivity::class.java)
            startActivity(intent)
            // Finishing the activity removes the splash from the back stack, so pressing back on
            // the dashboard does not return here.
            finish()
        }, 2000)
    }
}
