/*
 * Shows saved favourite images in a RecyclerView. Each row loads its image URL with Glide and
 * shows a progress bar until the load ends. A tap passes that row's FavouriteModel back through
 * OnItemClick. The adapter keeps a reference to the list it was given, so its owner must call
 * RecyclerView's notify methods after changing that list.
 */
package com.valtezo.girlsdailystyle.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.valtezo.girlsdailystyle.R
import com.valtezo.girlsdailystyle.dbhelper.FavouriteModel

class FavouriteAdapter(private var favouriteModelArrayList: ArrayList<FavouriteModel>,
                       private val onItemClick:OnItemClick) : RecyclerView.Adapter<FavouriteAdapter.HomeHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_fav, parent, false)
        return HomeHolder(v)
    }

    override fun onBindViewHolder(holder: HomeHolder, position: Int) {
        val fashion = favouriteModelArrayList[position]

        // DiskCacheStrategy.ALL caches both the downloaded data and the decoded image, so
        // rebinding a recycled row with the same URL does not download it again.
        Glide.with(holder.ivFashion.context).load(fashion.favImageUrl)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .listener(object : RequestListener<Drawable> {
                    // Both callbacks only hide the spinner. Returning false lets Glide still pass
                    // the result or error on to the image view as usual.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        holder.progressView.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        holder.progressView.visibility = View.GONE
                        return false
                    }
                }).into(holder.ivFashion)
        // The listener captures the model bound at this position, so a row must be rebound before
        // a tap reflects a changed list.
        holder.itemView.setOnClickListener {
            onItemClick.onItemClick(fashion)
        }
    }

    override fun getItemCount(): Int {
        return favouriteModelArrayList.size
    }


    /**
     * Looks up the image and progress views once per inflated row, so binding does not repeat
     * findViewById.
     */
    inner class HomeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivFashion: AppCompatImageView = itemView.findViewById(R.id.ivFashion)
        var progressView: ProgressBar = itemView.findViewById(R.id.progressBar)
    }

    interface OnItemClick{
        fun onItemClick(favouriteModel:FavouriteModel)
    }
}
