/*
 * Extension helpers that drive an animated image, react to the keyboard's Go key, label a
 * toolbar's back button and show or hide a view from a nullable flag.
 */
package com.dalronor.core.view

import android.graphics.drawable.Animatable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children

fun ImageView.animate(state: Boolean) {
    val drawable = drawable as? Animatable ?: return
    // The running check keeps an animation that is already playing from restarting.
    if (state && !drawable.isRunning) drawable.start()
    if (!state) drawable.stop()
}

fun EditText.onImeGo(func: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        return@setOnEditorActionListener when (actionId) {
            EditorInfo.IME_ACTION_GO -> {
                func.invoke()
                true
            }
            else -> false
        }
    }
}

fun Toolbar.setBackButtonContentDescription(contentDescription: CharSequence) {
    // The toolbar's navigation button is its only direct AppCompatImageButton child
    val navigationButton = children
        .filter { it.javaClass == AppCompatImageButton::class.java }
        .firstOrNull()
    navigationButton?.contentDescription = contentDescription
}

infix fun View.setVisibility(value: Boolean?) {
    // Only true shows the view; false and null both hide it with GONE.
    this.setVisibility(if (value == true) View.VISIBLE else View.GONE)
}
