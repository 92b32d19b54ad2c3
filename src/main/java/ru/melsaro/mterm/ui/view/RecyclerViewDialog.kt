/*
 * Wraps an AlertDialog whose only content view is a RecyclerView, exposing the list's adapter and
 * layout manager and forwarding show, cancel and dismiss to that dialog.
 */
package ru.melsaro.mterm.ui.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewDialog(context: Context) : DialogInterface {

    private val recyclerView = RecyclerView(context)
    private var alertDialog: AlertDialog

    init {
        alertDialog = AlertDialog.Builder(context)
                .setView(recyclerView)
                .create()
    }

    /**
     * Returns the same AlertDialog instance this wrapper shows, so listeners set on it apply here
     * too.
     */
    val dialog: Dialog
        get() = alertDialog

    fun getAdapter(): RecyclerView.Adapter<*>? {
        return recyclerView.adapter
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?){
        recyclerView.adapter = adapter
    }

    fun getLayoutManager(): RecyclerView.LayoutManager? {
        return recyclerView.layoutManager
    }

    /**
     * A RecyclerView lays out no items without a layout manager, so one must be set before show
     * for the list to appear.
     */
    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?){
        recyclerView.layoutManager = layoutManager
    }

    fun show() {
        alertDialog.show()
    }

    override fun cancel() {
        alertDialog.cancel()
    }

    override fun dismiss() {
        alertDialog.dismiss()
    }
}
