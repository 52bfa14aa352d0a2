/*
 * Keeps QR code bitmap LiveData that only this ViewModel can assign; it starts as null.
 */
package com.dalronor.qrcode

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

class QrCodeViewModel : ViewModel() {
    var bitmapLiveData: LiveData<Bitmap>? = null
        private set
}
