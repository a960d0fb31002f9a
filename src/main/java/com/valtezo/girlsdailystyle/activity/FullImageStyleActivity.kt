/*
 * Shows one picture full screen and lets the user mark or unmark it as a favourite. onCreate works
 * out the image URL once and loads it with Glide. A stored favourite already holds the full URL,
 * while a grid item holds only a file name, which is joined to its screen's base URL. Both the
 * click handler and showFavouriteState look the URL up in DatabaseHelper on each call, so the
 * button follows what is stored rather than a cached flag.
 */
package com.valtezo.girlsdailystyle.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.valtezo.girlsdailystyle.R
import com.valtezo.girlsdailystyle.dbhelper.DatabaseHelper
import com.valtezo.girlsdailystyle.dbhelper.FavouriteModel
import com.valtezo.girlsdailystyle.models.HomeModel

/**
 * Shows one image full size, from a grid ("image_data" is a HomeModel, with the flag of its screen)
 * or from the favourites ("from_favourite", a FavouriteModel), and toggles it as a favourite.
 */
class FullImageStyleActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any click or showFavouriteState call, and used as the key for every
     * favourite lookup.
     */
    private lateinit var imageUrl: String
    private lateinit var btnFavourite: Button
    private val db by lazy { DatabaseHelper(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_full_image)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val imageData = intent.getSerializableExtra("image_data")
        // A favourite keeps its URL as it is, while a grid item gets its screen's base in front;
        // for example, from_style with girl_1.png gives the style uploads folder plus girl_1.png.
        // Any other extra, or none, fails the cast.
        imageUrl = if (imageData is FavouriteModel) imageData.favImageUrl!! else gridBaseUrl() + (imageData as HomeModel).image!!
        Glide.with(this).load(imageUrl).into(findViewById<ImageView>(R.id.ivFullImage))

        btnFavourite = findViewById(R.id.btnFavourite)
        btnFavourite.setOnClickListener {
            val favourite = db.getFavouriteByURL(imageUrl)
            if (favourite == null) db.insertFavourite(imageUrl) else db.deleteFromFavourite(favourite)
            showFavouriteState()
        }
        // Sets the first label and colour to match the stored state before any tap.
        showFavouriteState()
    }

    /** The base URL that the opening grid screen gives its adapter, told by its flag. */
    private fun gridBaseUrl() = when {
        // Flags are checked in order, so from_style wins over from_hairstyles, and a grid that
        // sets neither falls to the last base.
        intent.getBooleanExtra("from_style", false) -> "http://girlstyle-api.example/girl_fashion/uploads_girl_style/"
        intent.getBooleanExtra("from_hairstyles", false) -> "http://styleapi.example/girl_fashion/uploads_hair_style/"
        else -> "http://images.example/girl_fashion/uploads_girl/"
    }

    private fun showFavouriteState() {
        val isFavourite = db.getFavouriteByURL(imageUrl) != null
        btnFavourite.setText(if (isFavourite) R.string.remove_from_favourite else R.string.add_to_favourite)
        btnFavourite.setBackgroundColor(ContextCompat.getColor(this, if (isFavourite) R.color.colorAccent else R.color.colorGrey))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen, returning to whatever opened it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
