package com.dalronor.core

import android.view.KeyEvent
import android.view.View

/**
 * The key is consumed only when it is back and onBack returns true.
 */
fun View.onBackButton(onBack: () -> Boolean) {
    setOnKeyListener { _, keyCode, _ ->
        keyCode == KeyEvent.KEYCODE_BACK && onBack()
    }
    // Key listeners fire only on the focused view, so the view takes focus here.
    isFocusableInTouchMode = true
    requestFocus()
}
