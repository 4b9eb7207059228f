/*
 * Creates view models by checking each initializer in order for a clazz equal to the requested
 * class and invoking the first match with the creation extras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * [ViewModelProvider.Factory] that runs the initializer registered for the requested class.
 */
class InitializerViewModelFactory(vararg val initializers: ViewModelInitializer<*>) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val kClass = modelClass.kotlin
        // Only an exact class match counts, so an initializer registered for a subclass or
        // superclass is not used. If nothing matches or the initializer returns null,
        // requireNotNull throws IllegalArgumentException naming the class.
        val viewModel = initializers.find { it.clazz == kClass }?.initializer?.invoke(extras) as T?

        requireNotNull(viewModel) {
            "No initializer set for given class ${kClass.qualifiedName}"
        }
        return viewModel
    }
}
