/*
 * Shows a user-facing message, given as text or a string resource, for a view; Duration offers two
 * lengths, defaulting to Short.
 */
package com.dalronor.core.message

import android.view.View
import androidx.annotation.StringRes

interface MessagePresenter {

    fun show(message: String, view: View, duration: Duration = Duration.Short)

    fun show(@StringRes messageId: Int, view: View, duration: Duration = Duration.Short)

    sealed class Duration {
        object Short: Duration()
        object Long: Duration()
    }
}
