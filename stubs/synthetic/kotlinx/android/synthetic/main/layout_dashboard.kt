// Stand-in for what the Kotlin Android Extensions plugin generates for layout_dashboard (the plugin no longer runs):
// each view that the activity names, found by its id.
package kotlinx.android.synthetic.main.layout_dashboard

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.valtezo.girlsdailystyle.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.cardMensStyle: CardView get() = findViewById(R.id.cardMensStyle)
val Activity.cardDailyGrids: CardView get() = findViewById(R.id.cardDailyGrids)
val Activity.cardHairStyles: CardView get() = findViewById(R.id.cardHairStyles)
val Activity.cardMyFavourites: CardView get() = findViewById(R.id.cardMyFavourites)
