/*
 * Passes each value set here to the first wrapped observer that sees it while a shared pending
 * flag is raised. setValue raises the flag, and that observer's delivery clears it, so observers
 * notified afterwards skip the value. Every observer is wrapped on registration and tracked, so it
 * can still be removed by its original reference.
 */
package ru.melsaro.mterm.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class PendingLiveEvent<T> : MediatorLiveData<T>() {

    private val observers = mutableSetOf<ObserverWrapper<in T>>()
    private var pending: Boolean = false

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val observerWrapper = ObserverWrapper(observer)
        observers.add(observerWrapper)
        super.observe(owner, observerWrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        val observerWrapper = ObserverWrapper(observer)
        observers.add(observerWrapper)
        super.observeForever(observerWrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData itself passes the wrapper here; callers pass the original observer
        val removed = observers.removeAll { it == observer }
        if (!removed) {
            // No wrapper was passed, so find the wrapper holding this observer and remove only the
            // first match.
            for (observerWrapper in observers) {
                if (observerWrapper.observer == observer) {
                    observers.remove(observerWrapper)
                    super.removeObserver(observerWrapper)
                    break
                }
            }
        } else {
            super.removeObserver(observer)
        }
    }

    override fun setValue(t: T?) {
        pending = true
        super.setValue(t)
    }

    inner class ObserverWrapper<T>(val observer: Observer<in T>) : Observer<T> {
        /**
         * Captured when the observer registers, so an observer added while a value is still
         * undelivered receives that value once on its first callback.
         */
        private var initPending = pending

        override fun onChanged(t: T) {
            // The flag is shared by all wrappers. If A and B both observe and setValue runs,
            // whichever is notified first delivers and clears it, and the other returns silently.
            if (initPending || pending) {
                initPending = false
                pending = false
                observer.onChanged(t)
            }
        }
    }
}
