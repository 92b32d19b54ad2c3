package ru.melsaro.mterm.common

/**
 * Функция редактирования первого элемента из списка.
 * @param editedItem элемент, которым заменяется первый подходящий элемент списка
 * @param block Условие поиска заменяемого элемента.
 * @return List<E> - тот же, уже обновленный список элементов.
 */
fun <E> MutableList<E>.editFirst(editedItem: E, block: (E) -> Boolean): List<E> {
    // Only the first match is replaced; the same list is changed in place and returned, not a
    // copy. With no match it stays unchanged.
    val index = indexOfFirst { block(it) }
    if (index != -1) {
        set(index, editedItem)
    }
    return this
}
