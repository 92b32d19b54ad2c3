package ru.melsaro.mterm.common

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Функция показа виртуальной клавиатуры для этой вьюхи.
 * Вьюха получает фокус, клавиатура вводит текст в неё.
 */
fun View.showVirtualKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Функция скрытия виртуальной клавиатуры окна этой вьюхи.
 */
fun View.hideVirtualKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}
