/*
 * Fills a favorites header row by copying the model's title into the binding's title text.
 */
package com.dalronor.doors.favorites

import android.view.ViewGroup

import com.dalronor.doors.databinding.ItemFavoriteHeaderBinding

class FavoritesHeaderHolder(private val parent: ViewGroup, private val binding: ItemFavoriteHeaderBinding) :
  FavoriteListViewHolder<FavoritesHeader, ItemFavoriteHeaderBinding>(binding.root) {

  override fun bind(model: FavoritesHeader) {
    binding.title.text = model.title
  }
}
