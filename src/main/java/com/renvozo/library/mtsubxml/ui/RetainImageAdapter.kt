/*
 * Adapter for the retain dialog's top image carousel: it reports Int.MAX_VALUE items and maps each
 * position back onto imageUrls with modulo, so scrolling appears endless while Glide loads each
 * URL into a rounded image view.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.RoundedImageView

/**
 * 挽留弹窗顶部图轮播adapter
 */
class RetainImageAdapter : RecyclerView.Adapter<RetainImageAdapter.ImageViewHolder>() {

    private var inflater: LayoutInflater? = null

    var imageUrls: ArrayList<String>? = null

    override fun getItemCount(): Int {
        // The count is effectively infinite, so imageUrls must be set and non-empty before
        // binding.
        return Int.MAX_VALUE
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val imageView = holder.imageView
        // Example: with 3 URLs, position 7 shows index 1; an empty list throws
        // ArithmeticException.
        val realPosition = position % imageUrls!!.size
        Glide.with(imageView.context)
            .load(imageUrls!![realPosition])
            .into(imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }
        val itemView = inflater!!.inflate(
            R.layout.talnenix_vip__item_vip_sub_retain_item,
            parent,
            false
        )
        return ImageViewHolder(itemView)
    }

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: RoundedImageView = itemView.findViewById(R.id.retain_item_iv)
    }
}
