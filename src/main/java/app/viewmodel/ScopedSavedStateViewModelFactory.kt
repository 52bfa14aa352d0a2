package app.viewmodel

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.parameter.StateDefinitionParameter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Factory that resolves a ViewModel from the given scope and hands the [SavedStateHandle] to its parameters
 */
class ScopedSavedStateViewModelFactory<T : ViewModel>(
    private val scope: Scope,
    val parameters: ViewModelParameter<T>
) : AbstractSavedStateViewModelFactory(
    parameters.registryOwner
        ?: error("Can't create SavedStateViewModelFactory without a proper stateRegistryOwner"),
    parameters.initialState
) {
    /**
     * The resolved instance is cast unchecked to the requested type, like the plain factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        scope.get(
            parameters.clazz,
            parameters.qualifier,
            {
                // The saved-state handle is combined with the caller's parameters, or with a new
                // DefinitionParameters when parameters.parameters yields null.
                StateDefinitionParameter.from(handle, parameters.parameters?.invoke() ?: DefinitionParameters())
            }
        ) as T
}
