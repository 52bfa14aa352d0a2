package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory that resolves a ViewModel from the given scope
 */
class ScopedViewModelFactory<T : ViewModel>(
    private val scope: qb.a_2,
    private val parameters: za.b_2<T>
) : ViewModelProvider.Factory {
    /**
     * The scope returns an untyped instance, so the result is cast unchecked to the requested
     * type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = scope.h<Any>(
        parameters.a(),
        parameters.d(),
        parameters.c()
    ) as T
}
