/*
 * Loads the given page once per view creation, with a WebViewClient that forwards finished loads
 * and main-frame errors to WebViewViewModel. The view model's loading, failed and reload data then
 * drive the screen. They show the indicator, swap the web view for the empty view with its retry
 * button, or reload the page after a retry.
 */
package com.dalronor.smartworkspace.app.screens.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.dalronor.core.screen.webview.WebViewViewModel
import com.dalronor.core.view.setVisibility
import com.dalronor.smartworkspace.app.databinding.FragWebviewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows the page at the "url" argument (nav_graph's webViewFragment) in the app.
 */
class WebViewFragment : Fragment() {

    private val viewModel: WebViewViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragWebviewBinding.inflate(inflater, container, false)
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) = viewModel.onPageFinished()

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only main-frame errors count, so a failed image or script inside an otherwise
                // loaded page does not switch to the failure view.
                if (request.isForMainFrame) viewModel.onLoadFailed()
            }
        }
        viewModel.loading.observe(viewLifecycleOwner) { binding.loading.setVisibility(it) }
        viewModel.failed.observe(viewLifecycleOwner) {
            binding.empty.setVisibility(it)
            // The failure view and the web view are always shown opposite each other.
            binding.webview.setVisibility(!it)
        }
        viewModel.reload.observe(viewLifecycleOwner) { event -> event.consume { binding.webview.reload() } }
        binding.retryButton.setOnClickListener { viewModel.retry() }
        binding.webview.loadUrl(requireArguments().getString("url").orEmpty())
        return binding.root
    }
}
