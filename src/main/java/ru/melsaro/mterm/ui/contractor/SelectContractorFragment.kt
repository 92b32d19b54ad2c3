/*
 * Shows a list of contractors from the view model and hands the tapped one back to whichever
 * screen opened it. The list is collected in onCreate into an adapter that lives as long as the
 * fragment, while loading and error state are collected per view lifecycle. A tap publishes the
 * contractor id as a fragment result and navigates back, and the receiver reads the id with
 * getSelectedId.
 */
package ru.melsaro.mterm.ui.contractor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.databinding.FragmentSelectContractorBinding

class SelectContractorFragment : BaseFragment() {

	companion object {

		/**
		 * The result bundle stores the id under a private key, so listeners should read it through
		 * getSelectedId.
		 */
		const val SELECTED_CONTRACTOR_ACTION_KEY = "SELECTED_CONTRACTOR_ACTION_KEY"
		private const val SELECTED_CONTRACTOR_ID_ARG = "SELECTED_CONTRACTOR_ID_ARG"

		fun newInstance(): SelectContractorFragment = SelectContractorFragment()

		/**
		 * Returns null when the bundle holds no id under that key.
		 */
		fun getSelectedId(bundle: Bundle): String? {
			return bundle.getString(SELECTED_CONTRACTOR_ID_ARG)
		}
	}

	private val navigationController = App.navigationController

	private val viewModel: SelectContractorViewModel by viewModels()

	private lateinit var binding: FragmentSelectContractorBinding

	private val adapter: SelectContractorAdapter = SelectContractorAdapter {
		// The result is set before navigating back, so the caller's listener receives it as this
		// screen closes.
		setFragmentResult(SELECTED_CONTRACTOR_ACTION_KEY, bundleOf(SELECTED_CONTRACTOR_ID_ARG to it.id))
		navigationController.navigateBack(this)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		lifecycleScope.launchWhenCreated {
			// distinctUntilChanged skips reassigning an equal list, so the adapter is not refilled
			// on unrelated state changes.
			viewModel.uiState.map { it.contractorDataList }.distinctUntilChanged().collectLatest {
				adapter.items = it
			}
		}
	}

	override fun onCreateContentView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View =
		FragmentSelectContractorBinding.inflate(inflater, container, false).also {
			binding = it
		}.root

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding.contractorRecyclerView.adapter = adapter
		viewLifecycleOwner.lifecycleScope.launchWhenCreated {
			viewModel.uiState.map { it.isLoading }.distinctUntilChanged().collectLatest {
				setProgress(it)
			}
		}

		viewLifecycleOwner.lifecycleScope.launchWhenCreated {
			// filterNotNull ignores the no-error state, and distinctUntilChanged stops a repeated
			// emission of the same exception from opening the error screen again.
			viewModel.uiState.map { it.exception }.filterNotNull().distinctUntilChanged().collectLatest {
				navigationController.navigateToError(this@SelectContractorFragment, it)
				viewModel.errorShown()
			}
		}
	}
}
