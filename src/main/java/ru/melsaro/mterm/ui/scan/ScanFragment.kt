/*
 * Shows a camera barcode scanner and passes the first decoded text back to the caller through the
 * fragment result API, under the request key and bundle key given to newInstance, then navigates
 * back. The camera runs only between onResume and onPause. The cancel button and the toolbar back
 * button leave without setting any result.
 */
package ru.melsaro.mterm.ui.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.databinding.FragmentScanBinding

class ScanFragment : BaseFragment(), ZXingScannerView.ResultHandler {

    companion object {
        private const val REQUEST_KEY_ARG = "REQUEST_KEY_ARG"
        private const val ARG_NAME_ARG = "ARG_NAME_ARG"

        /**
         * Create the fragment through this method. Both lazy properties below use !! and throw if
         * either key is missing from the arguments.
         */
        fun newInstance(requestKey: String, argName: String): ScanFragment {
            return ScanFragment().apply {
                arguments = bundleOf(
                    REQUEST_KEY_ARG to requestKey,
                    ARG_NAME_ARG to argName
                )
            }
        }
    }

    private lateinit var binding: FragmentScanBinding

    /**
     * Read on first use, which is in handleResult. A missing key throws a NullPointerException
     * there, not at creation.
     */
    private val requestKey: String by lazy { requireArguments().getString(REQUEST_KEY_ARG)!! }
    private val argName: String by lazy { requireArguments().getString(ARG_NAME_ARG)!! }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentScanBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.cancelButton.setOnClickListener {
            App.navigationController.navigateBack(this)
        }
    }

    override fun onToolbarBackClicked() {
        super.onToolbarBackClicked()
        App.navigationController.navigateBack(this)
    }

    override fun onResume() {
        super.onResume()

        // The handler is registered on every resume before the camera starts, so decoded results
        // reach handleResult.
        binding.scannerView.setResultHandler(this)
        binding.scannerView.startCamera()
    }

    override fun onPause() {
        super.onPause()
        // This releases the camera whenever the fragment leaves the foreground. onResume starts it
        // again.
        binding.scannerView.stopCamera()
    }

    override fun handleResult(rawResult: Result) {
        // For example, newInstance("scan", "code") delivers a bundle with "code" mapped to the
        // decoded text to the listener registered for "scan".
        setFragmentResult(requestKey, bundleOf(argName to rawResult.text))
        App.navigationController.navigateBack(this)
    }
}
