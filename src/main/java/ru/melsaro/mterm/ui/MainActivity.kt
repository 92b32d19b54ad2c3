package ru.melsaro.mterm.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import ru.melsaro.mterm.App
import ru.melsaro.mterm.databinding.ActivityMainBinding

/**
 * The single activity. Every screen is a fragment placed in contentFrame by NavigationController.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // After recreation the fragment manager restores the screens itself.
        if (savedInstanceState == null) {
            // The camera permission screen comes first until CAMERA is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                App.navigationController.navigateToRequestPermissions(this)
            } else {
                App.navigationController.navigateToMenu(this)
            }
        }
    }
}
