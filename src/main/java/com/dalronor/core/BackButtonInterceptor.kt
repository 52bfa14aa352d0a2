package com.dalronor.core

import android.view.KeyEvent
import android.view.View

/**
 * onBack runs once a press, when the back key is released. The key is consumed only when onBack
 * returns true.
 */
fun View.onBackButton(onBack: () -> Boolean) {
    setOnKeyListener { _, keyCode, event ->
        keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && onBack()
    }
    // Key listeners fire only on the focused view, so the view takes focus here.
    isFocusableInTouchMode = true
    requestFocus()
}
