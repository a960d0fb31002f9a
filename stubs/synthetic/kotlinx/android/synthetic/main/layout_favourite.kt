// Stand-in for what the Kotlin Android Extensions plugin generates for layout_favourite (the plugin no longer runs):
// each view that the activity names, found by its id.
package kotlinx.android.synthetic.main.layout_favourite

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.valtezo.girlsdailystyle.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.btnAddToFav: Button get() = findViewById(R.id.btnAddToFav)
val Activity.llEmptyView: LinearLayout get() = findViewById(R.id.llEmptyView)
val Activity.rvFavourite: RecyclerView get() = findViewById(R.id.rvFavourite)
