package ru.melsaro.mterm.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel

/**
 * ViewModel, являющаяся LifecycleOwner.
 * Жизненный цикл находится в RESUMED до вызова onCleared.
 */
abstract class LifecycleViewModel : ViewModel(), LifecycleOwner {

    /**
     * Непосредственно сам регистратор ЖизниЦикла
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    init {
        // Observers added later, such as EventBusObserver, get onCreate, onStart and onResume
        // replayed as soon as they are added.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    /**
     * Переводит жизненный цикл в DESTROYED при очистке вьюмодели.
     */
    override fun onCleared() {
        // Moving to DESTROYED dispatches onPause first, so EventBusObserver listeners unsubscribe
        // here.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override val lifecycle: Lifecycle get() {
        return lifecycleRegistry
    }
}
