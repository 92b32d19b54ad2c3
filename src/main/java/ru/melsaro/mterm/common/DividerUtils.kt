package ru.melsaro.mterm.common

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import ru.melsaro.mterm.R

/**
 * Функция создания дополнительного разделителя.
 * @return разделитель VERTICAL, покрашенный в цвет R.color.base_divider_color
 * @param context контекст для создания объекта
 */
fun createDividerItemDecoration(context: Context): DividerItemDecoration {
    val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    // If no drawable resolves, the decoration keeps the default divider it takes from the theme's
    // listDivider.
    ContextCompat.getDrawable(context, R.drawable.base_divider)?.let {
        dividerItemDecoration.setDrawable(it)
    }
    return dividerItemDecoration
}
