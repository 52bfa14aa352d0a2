/*
 * Reads the space's devices from SpacesDataSource as a flow, keeps the latest list, and publishes
 * it as rows. Quick actions run through IotDeviceController. Their outcome either starts a fresh
 * read or records an error against the device. Devices and refusals change only inside handler
 * callbacks, on the main thread.
 */
package com.dalronor.spaces.detail

import android.content.res.Resources
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalronor.response.Result
import com.dalronor.smartspaces.sdk.IotDeviceController
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.spaces.R
import com.dalronor.spaces.overview.SpacesDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The IoT devices of space [id]: a line of small icons, then one row per device. The SDK answers
 * on its own threads; [handler] brings each answer to the main thread. A quick action is sent to
 * the backend, and once it is taken the devices are read again; a refused one shows its error in
 * the device's row until the next change.
 */
class SpaceDetailViewModel(
    val id: String,
    val name: String,
    private val spacesDataSource: SpacesDataSource,
    private val rowWidgetFactory: RowWidgetFactory,
    private val miniIconWidgetFactory: MiniIconWidgetFactory,
    private val handler: Handler,
    private val iotDeviceController: IotDeviceController,
    private val statusFactory: StatusFactory,
    private val resources: Resources
) : ViewModel() {

    private val _rows = MutableLiveData<List<RowWidget>>()
    val rows: LiveData<List<RowWidget>> = _rows

    /** The device whose details are to open; the screen sets it back to null once it navigated. */
    val openDevice = MutableLiveData<IotDevice?>()

    private var devices: List<IotDevice> = emptyList()
    /**
     * Maps a device id to the message of its last refused change; the entry is removed when a
     * later change to that device succeeds.
     */
    private val refusals = mutableMapOf<String, String?>()
    private var reading: Job? = null

    init {
        read()
    }

    private fun read() {
        // Cancelling the earlier collection first leaves a single flow feeding the rows, so a
        // stale read cannot overwrite a newer one.
        reading?.cancel()
        reading = viewModelScope.launch(Dispatchers.IO) {
            spacesDataSource.devices(id).collect { result -> handler.post { show(result) } }
        }
    }

    private fun show(result: Result<List<IotDevice>>) {
        // A failed read replaces all rows with one showing the space's name and the error. It
        // keeps the last device list for later publishes.
        when (result) {
            is Result.Success -> {
                devices = result.data
                publish()
            }
            is Result.Error -> _rows.value = listOf(RowWidget(name, statusFactory.error(result.throwable.message)))
        }
    }

    private fun publish() {
        // The first row has an empty title, so the adapter shows only the mini icons of all
        // devices; device rows follow in list order.
        _rows.value = listOf(RowWidget("", miniIcons = devices.map { miniIconWidgetFactory.create(it) })) +
            devices.map { device ->
                val row = rowWidgetFactory.create(device, ::change) { openDevice.value = device }
                // A refusal's message replaces the device's normal status.
                if (device.id in refusals) row.copy(status = statusFactory.error(refusals[device.id])) else row
            }
    }

    private fun change(action: QuickAction) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = iotDeviceController.execute(action.request)
            handler.post {
                val deviceId = action.request.iotDeviceId
                if (result is Result.Error) {
                    // A refused change is shown without reading again. An accepted one re-reads,
                    // so the row then shows the backend's new state, for example a lamp moved from
                    // "off" to "on".
                    refusals[deviceId] = result.throwable.message ?: resources.getString(R.string.spaces_error)
                    publish()
                } else {
                    refusals.remove(deviceId)
                    read()
                }
            }
        }
    }
}
