/*
 * Asks for camera permission and, once it is granted, moves on to the menu through the app-wide
 * navigation controller. The result launcher is registered in onCreate, and the button in the
 * inflated layout launches it. A denial leaves the screen as it is, so the button can be pressed
 * again.
 */
package ru.melsaro.mterm.ui.permission

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.databinding.FragmentRequestPermissionBinding

class RequestPermissionsFragment : BaseFragment() {

    private lateinit var requestCameraPermissionLauncher: ActivityResultLauncher<String>
    private val navigationController = App.navigationController

    override val toolbarTitle: String
        get() = getString(R.string.fragment_request_permission_title)

    override val hasToolbar: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Activity Result API requires registration before the fragment is started, so this
        // cannot be moved into the click handler.
        requestCameraPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    // Only a grant navigates; a denied result does nothing.
                    navigationController.navigateToMenu(this)
                }
            }
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRequestPermissionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads binding, so onCreateContentView must have run before this point.
        binding.cameraButton.setOnClickListener {
            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Set in onCreateContentView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentRequestPermissionBinding
}
