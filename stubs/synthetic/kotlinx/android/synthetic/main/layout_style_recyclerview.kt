// Stand-in for what the Kotlin Android Extensions plugin generates for layout_style_recyclerview (the plugin no longer runs):
// each view that the activity names, found by its id.
package kotlinx.android.synthetic.main.layout_style_recyclerview

import android.app.Activity
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.valtezo.girlsdailystyle.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
