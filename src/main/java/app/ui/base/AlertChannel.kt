/*
 * Each observer is wrapped so that a paused owner records a miss instead of getting the value.
 * When the owner resumes, the current value is replayed once to every observer it registered. The
 * owner's entries are removed when it is destroyed.
 */
package app.ui.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A live value that events are posted to, from any thread. Its delivery to one owner can be
 * paused: the last value set while an owner is paused reaches it when it resumes.
 */
open class AlertChannel<T> : MutableLiveData<T>() {
    private val paused = HashSet<LifecycleOwner>()
    private val missed = HashSet<LifecycleOwner>()
    private val observers = HashMap<LifecycleOwner, MutableList<Observer<in T>>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (owner !in observers) {
            // The destroy hook is added only on the owner's first observe, so registering more
            // observers does not stack hooks.
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    observers.remove(owner)
                    paused.remove(owner)
                    missed.remove(owner)
                }
            })
        }
        // The observers are kept per owner so resume can call them directly.
        observers.getOrPut(owner) { mutableListOf() }.add(observer)
        super.observe(owner) { value ->
            if (owner in paused) missed.add(owner) else observer.onChanged(value)
        }
    }

    /**
     * postValue may be called from any thread; the value reaches observers on the main thread.
     */
    fun post(value: T) = postValue(value)

    fun pause(owner: LifecycleOwner) {
        paused.add(owner)
    }

    @Suppress("UNCHECKED_CAST")
    fun resume(owner: LifecycleOwner) {
        paused.remove(owner)
        // missed is a set, so several values posted during a pause give one call with the latest
        // value. For example: pause, post A, post B, resume, and each observer gets B once. A
        // resume with no miss calls nothing.
        if (missed.remove(owner)) observers[owner]?.forEach { it.onChanged(value as T) }
    }
}
