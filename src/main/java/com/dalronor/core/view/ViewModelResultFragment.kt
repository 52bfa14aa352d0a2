/*
 * Lets marked fragments pass results by key through one holder view model scoped to their
 * activity, so every fragment of that activity reaches the same slots. An implementer must be a
 * Fragment attached to an activity when the holder is first looked up. lazyResult puts that lookup
 * off until first use.
 */
package com.dalronor.core.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Marks a [Fragment] that exchanges results with other fragments of its activity through the
 * activity's [ViewModelResultHolder].
 */
interface ViewModelResultFragment

private fun ViewModelResultFragment.holder(): ViewModelResultHolder =
    ViewModelProvider((this as Fragment).requireActivity()).get(ViewModelResultHolder::class.java)

fun <T> ViewModelResultFragment.getResult(key: String): ViewModelResult<T> = holder().getResult(key)

fun <T> ViewModelResultFragment.setResult(key: String, data: T) = holder().setResult(key, data)

fun <T> ViewModelResultFragment.lazyResult(key: String): Lazy<ViewModelResult<T>> = lazy { getResult<T>(key) }
