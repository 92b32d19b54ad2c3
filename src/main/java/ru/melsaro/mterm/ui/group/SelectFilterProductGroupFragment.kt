/*
 * Shows a product-group tree as a child fragment and sends the chosen group id back to the caller
 * through the Fragment Result API. newInstance takes the starting selection, the request key to
 * send on and the bundle key for the id. OK reads the tree's current selection, sends it and
 * navigates back. Close only navigates back.
 */
package ru.melsaro.mterm.ui.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.databinding.FragmentSelectFilterProductGroupBinding
import ru.melsaro.mterm.ui.NavigationController

class SelectFilterProductGroupFragment: BaseFragment() {

    private lateinit var binding: FragmentSelectFilterProductGroupBinding
    private val navigationController: NavigationController = App.navigationController

    private val selectedGroupIdArg: String? by lazy { requireArguments().getString(SELECTED_GROUP_ID_ARG) }
    /**
     * Non-null asserted because newInstance always stores a requestKey and an argName.
     */
    private val requestKey: String by lazy { requireArguments().getString(REQUEST_KEY_ARG)!! }
    private val argName: String by lazy { requireArguments().getString(ARG_NAME_ARG)!! }

    /**
     * Looked up on each access rather than cached, so it finds the child restored after
     * recreation. It is null if the frame holds no tree fragment.
     */
    private val productGroupTreeFragment: ProductGroupTreeFragment?
        get() = childFragmentManager.findFragmentById(R.id.productGroupTreeFrame) as? ProductGroupTreeFragment

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSelectFilterProductGroupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val groupTreeFragment = childFragmentManager
            .findFragmentById(R.id.productGroupTreeFrame)
        // The tree is added only when missing, so a restored child keeps its state instead of
        // being reset to the initial id.
        if (groupTreeFragment == null) {
            childFragmentManager
                .beginTransaction()
                .replace(
                    R.id.productGroupTreeFrame,
                    ProductGroupTreeFragment.newInstance(selectedGroupIdArg)
                )
                .commitAllowingStateLoss()
        }
        binding.closeButton.setOnClickListener {
            navigationController.navigateBack(this)
        }
        binding.okButton.setOnClickListener {
            // If no tree fragment is found, the click does nothing: no result is sent and the
            // screen stays open.
            productGroupTreeFragment?.let {
                setFragmentResult(requestKey, bundleOf(argName to it.selectedGroupId))
                navigationController.navigateBack(this)
            }
        }
    }

    companion object {
        private const val SELECTED_GROUP_ID_ARG = "SELECTED_GROUP_ID_ARG"
        private const val REQUEST_KEY_ARG = "REQUEST_KEY_ARG"
        private const val ARG_NAME_ARG = "ARG_NAME_ARG"

        fun newInstance(selectedGroupId: String?, requestKey: String, argName: String) = SelectFilterProductGroupFragment().apply {
            arguments = bundleOf(SELECTED_GROUP_ID_ARG to selectedGroupId, REQUEST_KEY_ARG to requestKey, ARG_NAME_ARG to argName)
        }
    }

}
