/*
 * Shows a switch bound to the stored intercom notification setting. The view reads the current
 * value when it is built and writes the new value back each time the user flips the switch.
 */
package com.dalronor.intercom.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalronor.intercom.databinding.IntercomSettingsBinding
import com.dalronor.intercom.repository.setting.IntercomSettingRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class IntercomSettingsView(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), KoinComponent {

    /**
     * Looked up from Koin when the view is constructed.
     */
    private val intercomSettingRepository: IntercomSettingRepository = get()

    init {
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        val binding = IntercomSettingsBinding.inflate(layoutInflater, this, true)
        // Set before the listener is attached, so the initial value is not written back to the
        // repository.
        binding.enableCallNotificationSwitch.isChecked =
            intercomSettingRepository.isIntercomNotificationEnabled

        binding.enableCallNotificationSwitch.setOnCheckedChangeListener { _, isChecked ->
            intercomSettingRepository.isIntercomNotificationEnabled = isChecked
        }
    }
}
