/*
 * Looks up a view model in a ViewModelStore by string key. When the stored one is missing or of
 * another class, it creates a new one through the factory. A new view model gets the holder's
 * extras plus the key under ViewModelKeys.VIEW_MODEL_KEY, and it is put into the store under that
 * key, replacing whatever was there.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.keys.ViewModelKeys
import kotlin.reflect.KClass

class ViewModelHolder(
    val store: ViewModelStore,
    val factory: ViewModelProvider.Factory,
    val extras: CreationExtras
) {
    /**
     * Returns an existing ViewModel or creates a new one in the scope.
     *
     * @param modelClass a [KClass] of a [ViewModel]
     *
     * @return a ViewModel of the given [modelClass]
     */
    fun <T : ViewModel> getViewModel(modelClass: KClass<T>, key: String): T {
        var viewModel = store[key]
        if (modelClass.isInstance(viewModel)) {
            // An OnRequeryFactory is notified each time an existing instance is returned from the
            // store.
            if (factory is ViewModelProvider.OnRequeryFactory) {
                (factory as ViewModelProvider.OnRequeryFactory).onRequery(viewModel!!)
            }
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }

        val viewModelExtras = MutableCreationExtras(extras)
        viewModelExtras[ViewModelKeys.VIEW_MODEL_KEY] = key

        val factoryPromotion = factory
        // Tries the KClass create overload first, then the Class overload with extras, then the
        // plain Class overload. Each fallback runs only when the call before it throws
        // AbstractMethodError, so a factory that lacks the earlier overloads still gets used.
        viewModel = try {
            factoryPromotion.create(modelClass, viewModelExtras)
        } catch (e: AbstractMethodError) {
            try {
                factoryPromotion.create(modelClass.java, viewModelExtras)
            } catch (e: AbstractMethodError) {
                factoryPromotion.create(modelClass.java)
            }
        }

        store.put(key, viewModel)
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
