/*
 * Binds a list of HomeModel items to grid cells and loads each image with Glide from the
 * constructor's base URL plus the item's file name. A spinner shows until that load ends. Each
 * GridHolder forwards its clicks, long presses and touches, with its adapter position, to three
 * listeners held in the companion object. Those listeners are therefore shared by every instance
 * of this adapter and stay set until replaced. A gesture whose listener is unset does nothing
 * here.
 */
package com.valtezo.girlsdailystyle.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valtezo.girlsdailystyle.R
import com.valtezo.girlsdailystyle.models.HomeModel

/**
 * The grid of the three style screens: each cell shows imageBaseUrl + the item's image. Taps, long
 * presses and touches go, with the cell's position, to the listeners set on the class itself.
 */
class DailyGridsAdapter(private val homeModelArrayList: ArrayList<HomeModel>,
                        private val imageBaseUrl: String) : RecyclerView.Adapter<DailyGridsAdapter.GridHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the cell itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_fav, parent, false)
        return GridHolder(v)
    }

    override fun onBindViewHolder(holder: GridHolder, position: Int) {
        // Holders are recycled, so the spinner is shown again on every bind before the new load
        // starts.
        holder.progressView.visibility = View.VISIBLE
        Glide.with(holder.ivFashion.context).load(imageBaseUrl + homeModelArrayList[position].image)
                .listener(object : RequestListener<Drawable> {
                    // The spinner goes when the load ends, either way.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        holder.progressView.visibility = View.GONE
                        // Returning false leaves Glide to update the target as it normally would.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        holder.progressView.visibility = View.GONE
                        // Returning false lets Glide set the drawable into ivFashion itself.
                        return false
                    }
                }).into(holder.ivFashion)
    }

    override fun getItemCount(): Int {
        return homeModelArrayList.size
    }

    inner class GridHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivFashion: AppCompatImageView = itemView.findViewById(R.id.ivFashion)
        var progressView: ProgressBar = itemView.findViewById(R.id.progressBar)

        init {
            // adapterPosition is read at tap time, so it follows later moves, but it can be
            // RecyclerView.NO_POSITION while the holder has no bound position.
            itemView.setOnClickListener { myOnClickListener?.onClick(adapterPosition, it) }
            itemView.setOnLongClickListener {
                myOnLongClickListener?.onLongClick(adapterPosition, it)
                // Returning true consumes the long press, so no click follows when the finger
                // lifts.
                true
            }
            // The screen's touch listener hands the event on to the cell itself, so it is handled here.
            itemView.setOnTouchListener { v, motionEvent ->
                myOnTouchClickListener?.onTouch(adapterPosition, v, motionEvent)
                // Returning true skips the view's own touch handling; with no listener set, false
                // leaves clicks and long presses to the view.
                myOnTouchClickListener != null
            }
        }
    }

    interface MyOnClickListener {
        fun onClick(position: Int, v: View)
    }

    interface MyOnLongClickListener {
        fun onLongClick(position: Int, v: View)
    }

    interface MyOnTouchClickListener {
        fun onTouch(position: Int, v: View, motionEvent: MotionEvent)
    }

    companion object {
        /**
         * These are static: setting one replaces it for every grid using this adapter, including
         * any already on screen.
         */
        private var myOnClickListener: MyOnClickListener? = null
        private var myOnLongClickListener: MyOnLongClickListener? = null
        private var myOnTouchClickListener: MyOnTouchClickListener? = null

        fun setOnClickListener(listener: MyOnClickListener) {
            myOnClickListener = listener
        }

        fun setMyOnLongClickListener(listener: MyOnLongClickListener) {
            myOnLongClickListener = listener
        }

        fun setMyOnTouchClickListener(listener: MyOnTouchClickListener) {
            myOnTouchClickListener = listener
        }
    }
}
