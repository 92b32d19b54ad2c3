/*
 * Lists every key and value stored in App.exceptionSharedPreferences as two-text rows. The view is
 * inflated through view binding in onCreateContentView, and onViewCreated then fills the
 * RecyclerView once, so entries written later appear only when the view is created again.
 */
package ru.melsaro.mterm.ui.exceptionlog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.common.Simple2TextAdapter
import ru.melsaro.mterm.databinding.FragmentExceptionLogBinding

/**
 * Фрагмент для просмотра логов исключений
 */
class ExceptionLogFragment : BaseFragment(){

    private lateinit var binding: FragmentExceptionLogBinding

    /**
     * ViewBinding
     */
    override fun onCreateContentView(inflater: LayoutInflater,
                                     container: ViewGroup?,
                                     savedInstanceState: Bundle?): ConstraintLayout {
        // The layout is not attached to the container here; container only supplies layout params.
        binding = FragmentExceptionLogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Выводим все логи исключений
        binding.exceptionLogRecyclerView.adapter =
            Simple2TextAdapter(App.exceptionSharedPreferences.all.map {
                // Each key is the first text and the value's toString is the second; a null value
                // shows as the literal <null>.
                Pair(it.key, it.value?.toString() ?: "<null>")
            })

    }

}
