package ru.melsaro.mterm.common

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import ru.melsaro.mterm.R
import ru.melsaro.mterm.databinding.FragmentBaseBinding

/**
 * Базовый фрагмент.
 * Добавляет возможность фрагменту содержать тулбар.
 * Внутренний тип кнопки описан структурой [ToolbarButton]
 */
abstract class BaseFragment : Fragment() {

    /**
     * Описание типа кнопки тулбара
     * [drawable] Изображение на кнопке
     * [callback] Вызываемый метод при нажатии.
     */
    data class ToolbarButton(val drawable: Drawable, val callback: () -> Unit)

    /**
     * Показывает, что текущий фрагмент содержит тулбар.
     */
    protected open val hasToolbar:Boolean = false

    /**
     * Показывает, содержит ли тулбар кнопку "назад"
     */
    protected open val hasBackButton:Boolean = false

    /**
     * Показывает, оборачивается ли содержимое в вертикальный скролл
     */
    protected open val hasVerticalScroll:Boolean = false

    /**
     * Список кнопок тулбара
     * Обновить список [invalidateToolbarButtons]
     */
    protected open val toolbarButtons:List<ToolbarButton> = emptyList()

    /**
     * Заголовок тулбара
     * Обновить [invalidateToolbarTitle]
     */
    protected open val toolbarTitle:String? = null

    /**
     * Подзаголовок тулбара - subtitle
     * Если null - поле subtitle скрывается
     * Обновить [invalidateToolbarSubTitle]
     */
    protected open val toolbarSubTitle:String? = null

    /**
     * Assigned only in onCreateView; isProgress and setProgress throw if called before it.
     */
    private lateinit var binding: FragmentBaseBinding

    // Состояние прогресса контейнера содержимого
    protected fun isProgress(): Boolean = binding.contentFrame.isProgress

    fun setProgress(value: Boolean) {
        binding.contentFrame.isProgress = value
    }


    /*
    Дополнительное создание основной вьюхи
     */
    protected abstract fun onCreateContentView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View?

    // Слушатель кнопки назад.
    protected open fun onToolbarBackClicked(){}

    /**
     * Финальное создание вьюхи.
     * А также проставление слушателей и т.д. тулбару + генерация содержимого
     */
    final override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentBaseBinding.inflate(inflater, container, false)
        // Сделать доступным тулбар - со всеми потрохами тулбара
        if (hasToolbar) {
            // Кнопка назад
            binding.backButton.visibility = if (hasBackButton) View.VISIBLE else View.GONE
            binding.backButton.setOnClickListener { onToolbarBackClicked() }
            // Заголовок
            binding.titleTextView.text = toolbarTitle
            // Поле sub-title
            binding.subTitleTextView.visibility = if (toolbarSubTitle != null) View.VISIBLE else View.GONE
            binding.subTitleTextView.text = toolbarSubTitle
            // Кнопки
            for (button in toolbarButtons) {
                // addToolbarButton reads binding and requireContext, so it must run after
                // inflation and while the fragment is attached.
                addToolbarButton(button)
            }
        } else {
            binding.toolbarLayout.visibility = View.GONE
        }

        // Сделать доступным или ни-ни вертикальный скролл
        val contentView = onCreateContentView(inflater, container, savedInstanceState)
        // A null content view leaves the content frame empty while the toolbar still shows.
        if (null != contentView) {
            if (hasVerticalScroll){
                val scrollView = ScrollView(inflater.context)
                // Важный элемент, позволяющий растягивать содержимое на всех доступный размер вьюхи.
                scrollView.isFillViewport = true
                // ScrollView takes a single direct child, so the whole content view becomes that
                // child.
                scrollView.addView(contentView)

                binding.contentFrame.addView(scrollView, MATCH_PARENT, MATCH_PARENT)
            } else {
                binding.contentFrame.addView(contentView, MATCH_PARENT, MATCH_PARENT)
            }
        }
        return binding.root
    }

    /**
     * Инвалидация заголовка.
     * Передергивания напрямую поля [binding]
     */
    fun invalidateToolbarTitle(){
        // view is null before onCreateView and after onDestroyView; the check keeps writes off a
        // binding that is unset or belongs to a destroyed view.
        if (view!=null && hasToolbar){
            binding.titleTextView.text = toolbarTitle
        }
    }

    /**
     * Инвалидация 2го заголовка.
     * Передергивания напрямую поля [binding]
     */
    fun invalidateToolbarSubTitle(){
        if (view!=null && hasToolbar){
            binding.subTitleTextView.visibility = if (toolbarSubTitle != null) View.VISIBLE else View.GONE
        }
        // The text is set even without a toolbar; it is simply not visible then.
        if (view!=null){
            binding.subTitleTextView.text = toolbarSubTitle
        }
    }

    /**
     * Инвалидация кнопок.
     * Полностью обновляет взаимодействие с кнопками и добавляет тех, что описаны в [toolbarButtons]
     */
    fun invalidateToolbarButtons(){
        if (view!=null && hasToolbar){
            // Clearing first keeps repeated calls from stacking duplicate buttons.
            binding.buttonsLayout.removeAllViews()
            for (button in toolbarButtons) {
                addToolbarButton(button)
            }
        }
    }

    // Добавить конкретную кнопку
    private fun addToolbarButton(toolbarButton: ToolbarButton) {
        val layoutInflater = LayoutInflater.from(requireContext())
        // Inflating against buttonsLayout without attaching lets the layout's attributes resolve;
        // the params passed to addView below replace them.
        val imageButton: ImageView =
                layoutInflater.inflate(R.layout.fragment_base_toolbar_button, binding.buttonsLayout, false) as ImageView
        imageButton.setImageDrawable(toolbarButton.drawable)
        imageButton.setOnClickListener { toolbarButton.callback.invoke() }
        binding.buttonsLayout.addView(imageButton, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            // getDimension returns pixels as a float; toInt drops the fraction.
            marginStart = resources.getDimension(R.dimen.base_view_horizontal_margin).toInt()
        })
    }
}
