/*
 * Marker interface for view model events; it declares no members.
 */
package ru.melsaro.mterm.ui

interface BaseViewModelEvent
