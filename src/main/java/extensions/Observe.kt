package extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Observes data for this owner's lifecycle and hands each non-null value to action. */
@Suppress("UNCHECKED_CAST")
fun <T : Any> LifecycleOwner.observe(data: LiveData<out T?>, action: (T) -> Unit) =
    (data as LiveData<T?>).observe(this) { value -> value?.let(action) }
