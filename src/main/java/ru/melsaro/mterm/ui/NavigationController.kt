/*
 * Runs all screen changes for a UI built from fragments in one activity. Each method resolves the
 * caller's MainActivity and commits one FragmentManager transaction on the R.id.contentFrame
 * container. The menu and permission entries clear the whole back stack first, while deeper
 * screens are pushed with addToBackStack so that navigateBack can pop them. Pickers opened from a
 * document body or an inventory are added over a hidden parent instead of replacing it, and they
 * are handed the request key and argument name the caller passes. Errors, notices and questions
 * are shown as toasts and AlertDialogs instead of transactions.
 */
package ru.melsaro.mterm.ui

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.common.data.ScannedBodyItemData
import ru.melsaro.mterm.common.errors.DocumentNotFoundException
import ru.melsaro.mterm.common.errors.PositionNotFoundByBarcodeException
import ru.melsaro.mterm.common.errors.PositionNotFoundException
import ru.melsaro.mterm.common.errors.ProductNotFoundException
import ru.melsaro.mterm.common.errors.StoreNotFoundException
import ru.melsaro.mterm.common.errors.StoreNotSelectedException
import ru.melsaro.mterm.ui.code.SelectCodeFragment
import ru.melsaro.mterm.ui.contractor.SelectContractorFragment
import ru.melsaro.mterm.ui.document.DocumentBodyFragment
import ru.melsaro.mterm.ui.document.DocumentFragment
import ru.melsaro.mterm.ui.document.DocumentHeaderFragment
import ru.melsaro.mterm.ui.document.DocumentListFragment
import ru.melsaro.mterm.ui.document.EditDocumentBodyItemFragment
import ru.melsaro.mterm.ui.exceptionlog.ExceptionLogFragment
import ru.melsaro.mterm.ui.group.SelectFilterProductGroupFragment
import ru.melsaro.mterm.ui.menu.MenuFragment
import ru.melsaro.mterm.ui.permission.RequestPermissionsFragment
import ru.melsaro.mterm.ui.product.SelectProductFragment
import ru.melsaro.mterm.ui.revision.InventoryFragment
import ru.melsaro.mterm.ui.revision.InventoryListFragment
import ru.melsaro.mterm.ui.revision.PositionEditFragment
import ru.melsaro.mterm.ui.scan.ScanFragment
import ru.melsaro.mterm.ui.settings.SelectStoreFragment
import ru.melsaro.mterm.ui.settings.SettingsFragment
import java.math.BigDecimal
import java.net.UnknownHostException

/**
 * Holds no state: every call works only through the fragment manager of the activity reached from
 * its argument, so one instance can be shared freely.
 */
class NavigationController {
    fun navigateToMenu(mainActivity: MainActivity) {
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every back stack entry, so the menu
        // becomes the root and Back from it leaves the activity. The pop is queued before the
        // commit below, so it runs first.
        mainActivity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        mainActivity.supportFragmentManager.beginTransaction().apply {
            // Not added to the back stack, so this replace cannot be undone with Back.
            replace(R.id.contentFrame, MenuFragment())
            commit()
        }
    }

    /**
     * Same reset as the activity overload, reached through the fragment; if the fragment is
     * detached or its activity is not a MainActivity, the as? cast yields null and nothing
     * happens.
     */
    fun navigateToMenu(requestPermissionsFragment: RequestPermissionsFragment) {
        (requestPermissionsFragment.activity as? MainActivity)?.let { mainActivity ->
            mainActivity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            mainActivity.supportFragmentManager.beginTransaction().apply {
                replace(R.id.contentFrame, MenuFragment())
                commit()
            }
        }

    }

    /**
     * Takes any AppCompatActivity with no cast, but its layout must contain R.id.contentFrame or
     * the replace fails when the transaction runs.
     */
    fun navigateToRequestPermissions(activity: AppCompatActivity) {
        activity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        activity.supportFragmentManager.beginTransaction().apply {
            replace(R.id.contentFrame, RequestPermissionsFragment())
            commit()
        }
    }

    /**
     * Opens the document list for the given store with DocumentType.INCOME; the current screen
     * stays on the back stack, though replace tears its view down until Back.
     */
    fun navigateToIncomeDocumentList(fragment: Fragment, storeId: String) {
        (fragment.activity as? MainActivity)?.let { mainActivity ->
            mainActivity.supportFragmentManager.beginTransaction().apply {
                // Standard open animation; every pushed screen below uses the same transition.
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentFrame, DocumentListFragment.newInstance(storeId, DocumentType.INCOME))
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * Only a DocumentListFragment can call this; the document is opened by id alone, with no type
     * passed along.
     */
    fun navigateToIncomeDocument(fragment: DocumentListFragment, documentId: String) {
        (fragment.activity as? MainActivity)?.supportFragmentManager?.run {
            beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentFrame, DocumentFragment.newInstance(documentId))
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * Same as navigateToIncomeDocumentList except for DocumentType.OUTGOING.
     */
    fun navigateToOutgoingDocumentList(fragment: Fragment, storeId: String) {
        (fragment.activity as? MainActivity)?.let { mainActivity ->
            mainActivity.supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentFrame, DocumentListFragment.newInstance(storeId, DocumentType.OUTGOING))
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * Opens the inventory list for the store and keeps the caller on the back stack.
     */
    fun navigateToSelectRevision(fragment: Fragment, storeId: String) {
        (fragment.activity as? MainActivity)?.let { mainActivity ->
            mainActivity.supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentFrame, InventoryListFragment.newInstance(storeId))
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * Opens the body item editor over the current screen, passing through the type, scanned data,
     * request key and argument name unchanged.
     */
    fun navigateToEditDocumentBody(
        fragment: DocumentBodyFragment,
        documentType: DocumentType,
        scannedBodyItemData: ScannedBodyItemData,
        requestKey: String,
        dataArgName: String
    ) {
        (fragment.activity as? MainActivity)?.let { mainActivity ->
            mainActivity.supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                // DocumentBodyFragment is a child of the screen held in contentFrame, so that
                // parent is hidden; requireParentFragment throws IllegalStateException if there is
                // none. Popping this entry reverses both the hide and the add, so the parent
                // reappears with its view intact.
                hide(fragment.requireParentFragment())
                // add rather than replace, so the hidden parent stays resumed in the manager
                // instead of losing its view.
                add(R.id.contentFrame, EditDocumentBodyItemFragment.newInstance(documentType, scannedBodyItemData, requestKey, dataArgName))
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * Opens code selection for the given document type, replacing the header's screen.
     */
    fun navigateToSelectCode(fragment: DocumentHeaderFragment, documentType: DocumentType) {
        (fragment.activity as? MainActivity)?.let { mainActivity ->
            mainActivity.supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentFrame, SelectCodeFragment.newInstance(documentType))
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * Opens contractor selection; no arguments are passed to the new fragment.
     */
    fun navigateToSelectContractor(fragment: Fragment) {
        (fragment.activity as? MainActivity)?.let { mainActivity ->
            mainActivity.supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentFrame, SelectContractorFragment.newInstance())
                addToBackStack(null)
                commit()
            }
        }
    }

    fun navigateToInventory(fragment: Fragment, documentId: String) {
        (fragment.activity as? MainActivity)?.let { mainActivity ->
            if (fragment !is InventoryFragment) {
                mainActivity.supportFragmentManager.beginTransaction().apply {
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    replace(R.id.contentFrame, InventoryFragment.newInstance(documentId))
                    addToBackStack(null)
                    commit()
                }
            }
        }
    }

    /**
     * Same add-over-hidden-parent pattern as navigateToEditDocumentBody; add and hide commit
     * together, so their order inside the transaction does not matter.
     */
    fun navigateToSelectProduct(fragment: DocumentBodyFragment, requestKey: String, argName: String) {
        (fragment.activity as? MainActivity)?.supportFragmentManager?.apply {
            beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                add(R.id.contentFrame, SelectProductFragment.newInstance(requestKey, argName))
                hide(fragment.requireParentFragment())
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * selectedGroupId may be null and is passed on unchanged; unlike the pickers above, this one
     * replaces the caller.
     */
    fun navigateToSelectFilterGroup(fragment: Fragment, selectedGroupId: String?, requestKey: String, argName: String) {
        (fragment.activity as? MainActivity)?.apply {
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentFrame, SelectFilterProductGroupFragment.newInstance(selectedGroupId, requestKey, argName))
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * For a body fragment the nested parent is hidden, not the body fragment itself.
     */
    fun navigateToScan(fragment: DocumentBodyFragment, requestKey: String, argName: String) {
        (fragment.activity as? MainActivity)?.apply {
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                add(R.id.contentFrame, ScanFragment.newInstance(requestKey, argName))
                hide(fragment.requireParentFragment())
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * InventoryFragment sits directly in contentFrame, so the fragment itself is hidden under the
     * scanner.
     */
    fun navigateToScan(fragment: InventoryFragment, requestKey: String, argName: String) {
        (fragment.activity as? MainActivity)?.apply {
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                add(R.id.contentFrame, ScanFragment.newInstance(requestKey, argName))
                hide(fragment)
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * Opens PositionEditFragment in MODE_ADD with the barcode and count prefilled for the given
     * body id.
     */
    fun navigateToPositionAdd(
        fragment: Fragment,
        bodyId: String,
        barcode: String,
        count: BigDecimal
    ) {
        (fragment.activity as? MainActivity)?.let { mainActivity ->
            mainActivity.supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentFrame, PositionEditFragment.newInstance(
                    bodyId,
                    PositionEditFragment.MODE_ADD,
                    barcode,
                    count
                ))
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * MODE_EDIT passes null for barcode and count; only the add mode receives them here.
     */
    fun navigateToPositionEdit(fragment: Fragment, bodyId: String) {
        (fragment.activity as? MainActivity)?.let { mainActivity ->
            mainActivity.supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentFrame, PositionEditFragment.newInstance(
                    bodyId,
                    PositionEditFragment.MODE_EDIT,
                    null,
                    null
                ))
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * Settings, store selection and the exception log below all follow the same replace-and-push
     * pattern with no arguments.
     */
    fun navigateToSettings(fragment: Fragment) {
        (fragment.activity as? MainActivity)?.let { mainActivity ->
            mainActivity.supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentFrame, SettingsFragment())
                addToBackStack(null)
                commit()
            }
        }
    }

    fun navigateToSelectStore(fragment: Fragment) {
        (fragment.activity as? MainActivity)?.apply {
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentFrame, SelectStoreFragment())
                addToBackStack(null)
                commit()
            }
        }
    }

    fun navigateToExceptionLog(fragment: Fragment) {
        (fragment.activity as? MainActivity)?.apply {
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentFrame, ExceptionLogFragment())
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * Delegates to the activity's back handling, which pops the top back stack entry and so
     * reverses the last add/hide or replace; nothing happens if the activity is not a
     * MainActivity.
     */
    fun navigateBack(fragment: Fragment) {
        (fragment.activity as? MainActivity)?.onBackPressed()
    }

    /**
     * Not a screen change: shows a long toast. requireContext throws if the fragment is not
     * attached.
     */
    fun navigateToInformation(fragment: Fragment, text: String) {
        Toast.makeText(fragment.requireContext(), text, Toast.LENGTH_LONG).show()
    }

    /**
     * Wraps the text in a RuntimeException so getErrorText's else branch shows it verbatim; for
     * example, "No data" becomes RuntimeException("No data") and the dialog shows "No data".
     */
    fun navigateToError(fragment: Fragment, text: String, onDismiss: (() -> Unit)? = null) {
        navigateToError(fragment, RuntimeException(text), onDismiss)
    }

    fun navigateToError(fragment: Fragment, exception: Exception, onDismiss: (() -> Unit)? = null) {
        // A null callback becomes a no-op, so the dismiss listener can invoke it unconditionally.
        val dismissBlock = onDismiss ?: {}
        // A detached fragment has a null context: no dialog is shown and onDismiss never runs.
        fragment.context?.let { context ->
            AlertDialog.Builder(context).apply {
                setMessage(fragment.requireContext().getErrorText(exception))
                // The empty OK handler still closes the dialog, which fires the dismiss listener,
                // so onDismiss runs for OK, Back and an outside tap alike.
                setNegativeButton(android.R.string.ok) { _, _ -> }
                setOnDismissListener { dismissBlock.invoke() }
                show()
            }
        }
    }

    /**
     * Same dialog as navigateToError, but the callback is required and is invoked directly.
     */
    private fun navigateToAlertError(fragment: Fragment, exception: Exception, onDismiss: () -> Unit) {
        fragment.context?.let { context ->
            AlertDialog.Builder(context).apply {
                setMessage(fragment.requireContext().getErrorText(exception))
                setNegativeButton(android.R.string.ok) { _, _ -> }
                setOnDismissListener { onDismiss.invoke() }
                show()
            }
        }
    }

    /**
     * Branches are checked top to bottom and the first matching type wins.
     * PositionNotFoundByBarcodeException has its barcode formatted into the string. Any other
     * exception shows its message, or toString when the message is null; for example,
     * RuntimeException() with no message yields its class name.
     */
    private fun Context.getErrorText(exception: Exception) = when (exception) {
        is UnknownHostException -> this.getString(R.string.error_unknown_host_exception)
        is DocumentNotFoundException -> this.getString(R.string.error_revision_not_found_exception)
        is ProductNotFoundException -> this.getString(R.string.error_product_not_found_exception)
        is StoreNotSelectedException -> this.getString(R.string.error_store_not_selected_exception)
        is StoreNotFoundException -> this.getString(R.string.error_store_not_found_exception)
        is PositionNotFoundException -> this.getString(R.string.error_position_not_found_exception)
        is PositionNotFoundByBarcodeException -> this.getString(R.string.error_position_not_found_by_barcode_exception, exception.barcode)
        else -> exception.message ?: exception.toString()
    }

    /**
     * OK runs okBlock. Both the Cancel button and cancelling with Back or an outside tap run
     * cancelBlock. A button click dismisses without cancelling, so cancelBlock runs once per
     * close. dismissBlock runs after every close, for example cancelBlock then dismissBlock for
     * Cancel.
     */
    fun navigateToQuestion(
        fragment: Fragment,
        question: String,
        cancelBlock: (() -> Unit)? = null,
        dismissBlock: (() -> Unit)? = null,
        okBlock: () -> Unit
    ) {
        // Uses requireContext, so unlike navigateToError this throws when the fragment is detached
        // instead of showing nothing.
        AlertDialog.Builder(fragment.requireContext())
            .setMessage(question)
            .setPositiveButton(android.R.string.ok) { _, _ -> okBlock() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> cancelBlock?.invoke() }
            .setOnCancelListener { cancelBlock?.invoke() }
            .setOnDismissListener { dismissBlock?.invoke() }
            .show()
    }
}
