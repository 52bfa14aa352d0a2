/*
 * Gives a view a convex outline from vector path data. The path is parsed once, when the provider
 * is built. On every getOutline a copy is scaled from the path's own width and height to the
 * view's current size.
 */
package com.dalronor.core.view

import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Path
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.graphics.PathParser

/**
 * Outlines a view with a vector path (path data as in vector drawables) drawn on a [width] x
 * [height] canvas, scaled to the view's size.
 */
internal class VectorPathOutlineProvider private constructor(
    private val path: Path,
    private val width: Float,
    private val height: Float
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        val scaled = Path()
        // A 24 by 24 path on a 48 by 96 view scales by 2 horizontally and by 4 vertically.
        val matrix = Matrix().apply { setScale(view.width / width, view.height / height) }
        path.transform(matrix, scaled)
        @Suppress("DEPRECATION")
        outline.setConvexPath(scaled)
    }

    companion object {
        fun of(pathData: String, width: Float, height: Float): ViewOutlineProvider =
            VectorPathOutlineProvider(PathParser.createPathFromPathData(pathData), width, height)
    }
}
