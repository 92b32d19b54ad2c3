package ru.melsaro.mterm.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.core.widget.ContentLoadingProgressBar
import ru.melsaro.mterm.R

class ProgressFrame @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val loadingProgressBar: ContentLoadingProgressBar
    private val progressTextView: TextView

    init {
        loadingProgressBar = LayoutInflater.from(context).inflate(R.layout.view_big_content_loading_progress_bar, this, false) as ContentLoadingProgressBar
        progressTextView = LayoutInflater.from(context).inflate(R.layout.view_progress_text_view, this, false) as TextView

        val progressBarParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        progressBarParams.gravity = Gravity.CENTER
        addView(loadingProgressBar, progressBarParams)

        val progressTextParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        progressTextParams.gravity = Gravity.CENTER
        // 64dp in pixels places the text below the centred bar, e.g. 128px at density 2.0.
        progressTextParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f, resources.displayMetrics).toInt()
        addView(progressTextView, progressTextParams)

        // Starts without progress, as isProgress = false would leave it; the property is declared
        // below, so its setter cannot run here.
        loadingProgressBar.hide()
    }

    /**
     * The getter returns the last value set, even while ContentLoadingProgressBar still delays
     * showing or hiding the bar.
     */
    var isProgress: Boolean = false
        set(value) {
            field = value
            if (value) {
                // Only content children are dimmed. The bar and text keep full alpha.
                children.forEach {
                    if (it != loadingProgressBar && it != progressTextView) {
                        it.alpha = 0.5f
                    }
                }
                loadingProgressBar.show()
            } else {
                children.forEach {
                    if (it != loadingProgressBar && it != progressTextView) {
                        it.alpha = 1f
                    }
                }
                loadingProgressBar.hide()
            }
        }

    var progressText: String?
        get() = progressTextView.text?.toString()
        set(value) {
            // Null hides the text entirely, while an empty string keeps it visible but blank.
            progressTextView.visibility = if (value != null) View.VISIBLE else View.GONE
            progressTextView.text = value ?: ""
        }

    // Content appended without an index goes below the progress bar and its text, which stay the
    // last two children; any other child is inserted one position earlier than requested.
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child == loadingProgressBar || child == progressTextView) {
            super.addView(child, index, params)
        } else {
            super.addView(child, if (index < 0) childCount - 2 else index - 1, params)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // While in progress, touch events are consumed here and never reach the children.
        if (isProgress) return true
        return super.dispatchTouchEvent(event)
    }

    // Key events don't reach the children either, but stay unhandled, so Back still works.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (isProgress) return false
        return super.dispatchKeyEvent(event)
    }
}
