package ru.melsaro.mterm.common

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Наблюдатель жизненного цикла.
 * Подписывает [listener] на [EventBus] в onResume и отписывает в onPause.
 * @param listener слушатель событий
 */
class EventBusObserver(private val listener: EventBus.Listener) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        EventBus.addListener(listener)
    }

    override fun onPause(owner: LifecycleOwner) {
        EventBus.removeListener(listener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // onPause has already unsubscribed the listener; removing the observer drops the
        // lifecycle's reference to it.
        owner.lifecycle.removeObserver(this)
    }
}
