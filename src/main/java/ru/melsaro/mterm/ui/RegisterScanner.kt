/*
 * Lets a fragment receive each scanned barcode string through callback, for as long as its
 * lifecycle lasts.
 */
package ru.melsaro.mterm.ui

import androidx.fragment.app.Fragment

fun Fragment.registerScanner(callback: (String) -> Unit) {
    val observer = RegisterScannerLifecycleObserver(callback, this)
    lifecycle.addObserver(observer)
}
