package com.dalronor.smartspaces.backend.transport

import com.dalronor.smartspaces.backend.observables.ObservableRsaEncryption
import com.dalronor.smartspaces.data.device.DeviceIdDataSource
import okhttp3.Interceptor
import okhttp3.Response
import kotlinx.coroutines.runBlocking
import java.util.UUID

/**
 * <p>
 * Http headers interceptor. Adds the device id, a request id and the encrypted device payload as headers.
 * If no device id or no payload is available, the request is passed on unchanged.
 * <p>
 */
class SecureHeadersInterceptor(
        private val observableRsaEncryption: ObservableRsaEncryption,
        private val deviceIdDataSource: DeviceIdDataSource
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Blocks the OkHttp thread until the id is read; with no id the request goes out
        // unchanged.
        val deviceId = runBlocking {
            deviceIdDataSource.getDeviceId()
        } ?: return chain.proceed(chain.request())

        val requestId = UUID.randomUUID().toString()
        // The payload covers this request id; if it is null, none of the three headers is added.
        val generatedEncryptPayload = observableRsaEncryption.generateEncryptedPayload(deviceId, requestId) ?: return chain.proceed(chain.request())


        // addHeader appends, so any existing headers with these names are kept.
        return chain.proceed(chain.request().newBuilder()
                .addHeader(X_MOBILE_DEVICE_UID, deviceId)
                .addHeader(X_REQUEST_ID, requestId)
                .addHeader(X_SB_DEVICE_ENCRYPTED, generatedEncryptPayload)
                .build())
    }

    companion object {
        private const val X_MOBILE_DEVICE_UID = "X-Mobile-Device-Uid"
        private const val X_SB_DEVICE_ENCRYPTED = "X-Sb-Device-Encrypted"
        private const val X_REQUEST_ID = "X-Request-ID"
    }
}
