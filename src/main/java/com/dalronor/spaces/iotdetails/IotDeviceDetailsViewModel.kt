/*
 * Keeps the chosen device and the last change error, and rebuilds the rows from both whenever
 * either changes. read collects the repeating device list and change sends a state request; both
 * run on Dispatchers.IO and post their results through handler, so device, error and reading are
 * only touched on the handler's thread. After a change is accepted, read restarts the collection,
 * so the new state is fetched at once rather than at the next interval.
 */
package com.dalronor.spaces.iotdetails

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalronor.response.Result
import com.dalronor.smartspaces.sdk.IotDeviceController
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.smartspaces.sdk.model.StateChangeRequest
import com.dalronor.spaces.detail.RowWidget
import com.dalronor.spaces.iotdetails.mapper.IotDeviceDetailsMapper
import com.dalronor.spaces.overview.SpacesDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The details of device [id] as [mapper] lays them out for its kind. A change is sent to the
 * backend, and once it is taken the device is read again; a refused change shows its error above
 * the details. [handler] brings the SDK's answers to the main thread.
 */
class IotDeviceDetailsViewModel(
    val id: String,
    val name: String,
    private val spacesDataSource: SpacesDataSource,
    private val iotDeviceController: IotDeviceController,
    private val mapper: IotDeviceDetailsMapper,
    private val handler: Handler
) : ViewModel() {

    private val _rows = MutableLiveData<List<RowWidget>>()
    val rows: LiveData<List<RowWidget>> = _rows

    /**
     * Null until a read finds id, and set back to null when a successful read lacks it; a failed
     * read leaves it as it was.
     */
    private var device: IotDevice? = null
    /**
     * Set by a failed read or a refused change, and cleared only by an accepted change.
     */
    private var error: String? = null
    private var reading: Job? = null

    init {
        read()
    }

    private fun read() {
        // Cancels the running collection, so two collections never feed device at the same time.
        reading?.cancel()
        reading = viewModelScope.launch(Dispatchers.IO) {
            spacesDataSource.devices().collect { result ->
                handler.post {
                    when (result) {
                        is Result.Success -> device = result.data.firstOrNull { it.id == id }
                        is Result.Error -> error = result.throwable.message
                    }
                    publish()
                }
            }
        }
    }

    private fun publish() {
        // The error row comes first, then the mapper's rows; with no device there is only the
        // error row or an empty list. Example: error "Timeout" and a lamp give the Timeout row,
        // the space and kind rows, then the on and off rows.
        _rows.value = listOfNotNull(error?.let { RowWidget(it) }) + device?.let { mapper.map(it, ::change) }.orEmpty()
    }

    private fun change(state: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = iotDeviceController.execute(StateChangeRequest(id, state))
            handler.post {
                error = (result as? Result.Error)?.throwable?.message
                // An accepted change clears the error and reads again; a refused one keeps the
                // current device and shows its message.
                if (error == null) read() else publish()
            }
        }
    }
}
