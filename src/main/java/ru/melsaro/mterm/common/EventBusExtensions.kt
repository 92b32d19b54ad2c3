package ru.melsaro.mterm.common

import androidx.lifecycle.LifecycleOwner

/**
 * Регистрация дополнительного колбека по приходу события типа [T].
 * Подписка на [EventBus] привязана к жизненному циклу через [EventBusObserver]
 * @param lifecycleOwner Уровень ЛайфСайкла (Активити или Фрагмент)
 * @param block Дополнительный колбек для рассылки события
 */
inline fun <reified T : EventBus.Event> listenTypedEventBus(lifecycleOwner: LifecycleOwner,
                                                            noinline block: (T) -> Unit) {
    val listener = object : EventBus.Listener {
        override fun onEventBusEvent(event: EventBus.Event) {
            // reified T makes this check possible at runtime; events of other types are dropped
            // silently.
            if (event is T) {
                block(event)
            }
        }

    }
    // The listener is registered only through the observer, so it gets events only between
    // onResume and onPause.
    lifecycleOwner.lifecycle.addObserver(EventBusObserver(listener))
}

inline fun <reified T : EventBus.Event> listenTypedEventBus(
        noinline block: (T) -> Unit) {
    val listener = object : EventBus.Listener {
        override fun onEventBusEvent(event: EventBus.Event) {
            if (event is T) {
                block(event)
            }
        }
    }
    // Stays subscribed for the life of the process; the listener object is not returned to the
    // caller.
    EventBus.addListener(listener)
}

/**
 * Функция для создания листенера, пропускающего только события типа [T] из [EventBus]
 * @param block дополнительный колбэк для рассылки события
 * @return сконфигурированный Listener, который будет рассылать под конкретное событие event
 * @see [listenTypedEventBus]
 */
inline fun <reified T : EventBus.Event> typedEventListener(
        noinline block: (T) -> Unit): EventBus.Listener {
    // The result is not registered; pass it to EventBus.addListener or to an EventBusObserver.
    return object : EventBus.Listener {
        override fun onEventBusEvent(event: EventBus.Event) {
            if (event is T) {
                block(event)
            }
        }

    }
}
