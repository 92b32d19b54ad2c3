package ru.melsaro.mterm.common

import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor

/**
 * Реализация EventBus-паттерна в "статическом режиме".
 * object инициализируется лишь раз за время работы приложения.
 * @property executor Executor, через который выполняются операции с листенерами и рассылка событий
 * @property listenerSet Всеобщий сет листенеров.
 */
object EventBus {

    /**
     * The default runs each task at once on the calling thread. listenerSet is safe to change from
     * any thread, and sendEvent walks a snapshot of it, so a listener may subscribe or unsubscribe
     * while an event is being sent.
     */
    var executor: Executor = Executor { it.run() }

    /**
     * Слушатель событий.
     * Требует реализации метода [onEventBusEvent]
     */
    interface Listener {
        /**
         * Метод, необходимый для реализации,
         * Он вызывается при рассылке событий - sendEvent
         * @param event Событие типа [Event]
         */
        fun onEventBusEvent(event: Event)
    }

    /**
     * Маркер события.
     * Унаследуйте его для описания конкретного события.
     */
    interface Event {

    }

    /**
     * Сет листенеров.
     * Новые events будут рассылаться по нему.
     * @see [addListener], [removeListener] [sendEvent]
     */
    private val listenerSet: MutableSet<Listener> = CopyOnWriteArraySet()

    /**
     * Добавляет листенер в сет.
     * Он сначала вызывает [removeListener] и после добавляет в сет через executor listener.
     * @param listener Листенер, который хотим подписать.
     */
    fun addListener(listener: Listener) {
        // Removing before adding moves an already registered listener to the end of the insertion
        // order.
        removeListener(listener)

        executor.execute {
            listenerSet.add(listener)
        }
    }

    /**
     * Находит и удаляет конкретно выделенный элемент из сета.
     * Само удаление происходит методом сета [remove]
     * @param listener Элемент сета для удаления.
     */
    fun removeListener(listener: Listener) {
        executor.execute {
            listenerSet.remove(listener)
        }
    }

    /**
     * Рассылает событие всем листенерам
     * Он сначала идет на обозрение сета, а после пробрасывает через executor
     * Само рассылание события происходит вызовом реализованного метод [Listener.onEventBusEvent]
     * @param event Событие для рассылки типа [Event]
     */
    fun sendEvent(event: Event) {
        // Listeners are called in registration order, each as its own executor task.
        listenerSet.forEach {
            executor.execute {
                it.onEventBusEvent(event)
            }
        }
    }
}
