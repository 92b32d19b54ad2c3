/*
 * Wraps an exception as a BaseViewModelEvent, exposed through its exception property.
 */
package ru.melsaro.mterm.ui

class ViewModelErrorEvent(val exception: Exception) : BaseViewModelEvent
