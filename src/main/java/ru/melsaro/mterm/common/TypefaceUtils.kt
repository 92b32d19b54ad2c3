/*
 * Builds the platform medium-weight sans-serif typeface in normal style.
 */
package ru.melsaro.mterm.common

import android.graphics.Typeface

fun mediumTypeface(): Typeface = Typeface.create(
    "sans-serif-medium",
    Typeface.NORMAL
)
