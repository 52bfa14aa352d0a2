package app.viewmodel

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * Factory that resolves a ViewModel from the given scope and hands the [SavedStateHandle] to its parameters
 */
class ScopedSavedStateViewModelFactory<T : ViewModel>(
    private val scope: qb.a_2,
    val parameters: za.b_2<T>
) : AbstractSavedStateViewModelFactory(
    parameters.e()
        ?: error("Can't create SavedStateViewModelFactory without a proper stateRegistryOwner"),
    parameters.b()
) {
    /**
     * The resolved instance is cast unchecked to the requested type, like the plain factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        scope.h<Any>(
            parameters.a(),
            parameters.d(),
            {
                // The saved-state handle is combined with the caller's parameters, or with a new
                // nb.a_2 when parameters.c() yields null.
                eb.a_2.c.a(handle, parameters.c()?.invoke() ?: nb.a_2())
            }
        ) as T
}
