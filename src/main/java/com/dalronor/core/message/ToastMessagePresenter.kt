/*
 * Shows messages as Android toasts: each show call maps the Duration to a Toast length, then
 * builds a toast from the view's context and shows it at once.
 */
package com.dalronor.core.message

import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes

class ToastMessagePresenter: MessagePresenter {

    /**
     * The when is exhaustive over the sealed Duration, so adding a subclass requires a branch
     * here.
     */
    private fun getLength(duration: MessagePresenter.Duration) = when (duration) {
        MessagePresenter.Duration.Short -> Toast.LENGTH_SHORT
        MessagePresenter.Duration.Long -> Toast.LENGTH_LONG
    }

    override fun show(message: String, view: View, duration: MessagePresenter.Duration) {
        with(getLength(duration)) {
            Toast.makeText(view.context, message, this).show()
        }
    }

    override fun show(@StringRes messageId: Int, view: View, duration: MessagePresenter.Duration) {
        with(getLength(duration)) {
            Toast.makeText(view.context, messageId, this).show()
        }
    }
}
