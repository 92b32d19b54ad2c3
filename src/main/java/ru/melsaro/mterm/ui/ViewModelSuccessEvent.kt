/*
 * Wraps a successful result of any type T as a view model event.
 */
package ru.melsaro.mterm.ui

class ViewModelSuccessEvent<T>(val data: T) : BaseViewModelEvent
