package app.ui.base

import androidx.lifecycle.MutableLiveData

/** A live value that events are posted to, from any thread. */
class AlertChannel<T> : MutableLiveData<T>() {
    fun post(value: T) = postValue(value)
}
