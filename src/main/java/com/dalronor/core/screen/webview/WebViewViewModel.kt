/*
 * Holds the load state of a web view screen. The view reports when a page finishes or fails, and
 * retry resets both flags and posts a one-shot reload event for the view to act on.
 */
package com.dalronor.core.screen.webview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalronor.util.Event

/**
 * A web page's load: loading until the page has finished, failed when it could not be loaded;
 * retry asks for it again.
 */
class WebViewViewModel : ViewModel() {

    private val _loading = MutableLiveData(true)
    val loading: LiveData<Boolean> = _loading

    private val _failed = MutableLiveData(false)
    val failed: LiveData<Boolean> = _failed

    private val _reload = MutableLiveData<Event<Unit>>()
    val reload: LiveData<Event<Unit>> = _reload

    fun onPageFinished() {
        _loading.value = false
    }

    /** The page finishes after an error too, so the failure stays until [retry]. */
    fun onLoadFailed() {
        _failed.value = true
        _loading.value = false
    }

    fun retry() {
        // failed is cleared before loading is set, so the two flags are never true at the same
        // time.
        _failed.value = false
        _loading.value = true
        _reload.value = Event(Unit)
    }
}
