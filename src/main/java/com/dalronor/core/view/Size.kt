/*
 * Subclasses supply outline dimensions and vector path strings; getOutlineProvider turns them into
 * a ViewOutlineProvider for a hardware type.
 */
package com.dalronor.core.view

import android.view.ViewOutlineProvider
import com.dalronor.smartspaces.sdk.model.IotUnit

internal abstract class Size {

    abstract val outlineHeight: Float
    abstract val outlineWidth: Float
    abstract val gatewayOutlinePath: String
    abstract val cylinderOutlinePath: String

    fun getOutlineProvider(hardwareType: IotUnit.HardwareType): ViewOutlineProvider {
        // SB_GATEWAY takes the gateway path and BLUE_ID the cylinder path, both with the same
        // width and height; the when has no else branch.
        return when (hardwareType) {
            IotUnit.HardwareType.SB_GATEWAY -> {
                VectorPathOutlineProvider.of(gatewayOutlinePath,
                        outlineWidth,
                        outlineHeight)
            }
            IotUnit.HardwareType.BLUE_ID -> {
                VectorPathOutlineProvider.of(cylinderOutlinePath,
                        outlineWidth,
                        outlineHeight)
            }
        }
    }

    companion object
}
