/*
 * Lets a ViewModelProvider get its ViewModel from a Koin scope: create ignores the requested class
 * and resolves parameters.clazz with the stored qualifier and parameters.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.core.scope.Scope

/**
 * Factory that resolves a ViewModel from the given scope
 */
class ScopedViewModelFactory<T : ViewModel>(
    private val scope: Scope,
    private val parameters: ViewModelParameter<T>
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because the scope returns an instance of parameters.clazz, not of the
     * requested modelClass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = scope.get(
        parameters.clazz,
        parameters.qualifier,
        parameters.parameters
    ) as T
}
