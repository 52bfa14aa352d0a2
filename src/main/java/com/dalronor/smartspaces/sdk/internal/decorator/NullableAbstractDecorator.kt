package com.dalronor.smartspaces.sdk.internal.decorator

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import org.koin.core.Koin
import timber.log.Timber

@Suppress("RemoveExplicitTypeArguments")
internal abstract class NullableAbstractDecorator<T>(first: T) {

    /**
     * Starts with a value, so instance() returns first before any swap.
     */
    private val _instanceLiveData: MutableLiveData<T> = MutableLiveData<T>(first)

    /**
     * Returns a LiveData<S> which:
     * - emits the original value provided by the block (instance.method())
     * - emits the newValue if the swap method is being called
     */
    private fun <S> changeValueOnSwap(newValue: S? = null, block: (T) -> LiveData<S>): LiveData<S> {
        // With a null instance the result is a LiveData that never emits.
        val oldInstance: T = instance() ?: return MutableLiveData()

        // switchMap reruns whenever the instance changes, but only while the result is observed.
        return Transformations.switchMap(instanceLiveData()) { newInstance ->
            if (oldInstance == newInstance) {
                // Swapping back to the same object makes the block run again on it.
                block.invoke(oldInstance)
            } else {
                Timber.d("instance changed!")
                MutableLiveData<S>().apply { value = newValue }
            }
        }
    }

    open fun instance(): T? =
        _instanceLiveData.value

    protected fun instanceLiveData(): LiveData<T> = _instanceLiveData

    /**
     * Returns a LiveData<S> which:
     * - emits the original value provided by the block (instance.method())
     * - emits a null value if the swap method is being called
     */
    fun <S> nullValueOnSwap(block: (T) -> LiveData<S>): LiveData<S> =
        changeValueOnSwap<S>(block = block)

    /**
     * Off the main thread the value is posted, so instance() keeps returning the old value until
     * the main looper handles the post.
     */
    open fun swap(other: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _instanceLiveData.value = other
        } else {
            _instanceLiveData.postValue(other)
        }
    }

    abstract fun swap(koin: Koin)
}
