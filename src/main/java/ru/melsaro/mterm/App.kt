/*
 * Sets up process-wide state when the Android application starts. It installs a crash handler that
 * saves the latest crash to private preferences, forces the light theme, and builds the Room
 * database named "mercury", its DAOs, two Retrofit clients and a DomainProvider, then publishes
 * them through companion fields. Those lateinit fields stay unset until onCreate runs, so reading
 * them earlier throws UninitializedPropertyAccessException. Stored databases at schema versions 1,
 * 2 or 3 are dropped and recreated instead of migrated.
 */
package ru.melsaro.mterm

import android.app.Application
import android.content.SharedPreferences

import androidx.appcompat.app.AppCompatDelegate
import androidx.room.Room

import org.joda.time.DateTime

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

import ru.melsaro.mterm.api.BarcodeApi
import ru.melsaro.mterm.api.MercuryApi
import ru.melsaro.mterm.api.RetrofitMercuryApiProxyHandler
import ru.melsaro.mterm.dao.CodeDao
import ru.melsaro.mterm.dao.ContractorDao
import ru.melsaro.mterm.dao.DocumentDao
import ru.melsaro.mterm.dao.MercuryDatabase
import ru.melsaro.mterm.dao.PriceDao
import ru.melsaro.mterm.dao.ProductDao
import ru.melsaro.mterm.dao.SettingsDao
import ru.melsaro.mterm.dao.StoreDao
import ru.melsaro.mterm.domain.DomainProvider
import ru.melsaro.mterm.ui.NavigationController

/**
 * Preferences file holding the dateTime, uncaughtException and stackTrace keys written by the
 * crash handler.
 */
private const val EXCEPTION_SHARED_PREFERENCES = "EXCEPTION_SHARED_PREFERENCES"

class App : Application() {

    companion object {

        private lateinit var instance: App

        lateinit var domainProvider: DomainProvider

        lateinit var exceptionSharedPreferences: SharedPreferences

        lateinit var navigationController: NavigationController
    }

    override fun onCreate() {
        super.onCreate()
        // Must be set before SettingsDao(instance) below reads it.
        instance = this
        exceptionSharedPreferences = getSharedPreferences(
            EXCEPTION_SHARED_PREFERENCES, MODE_PRIVATE
        )
        // Kept so the crash still reaches the previous handler after it is recorded.
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            val editor = exceptionSharedPreferences.edit()
            // The keys are fixed, so each crash overwrites the record of the one before.
            editor.putString("dateTime", DateTime.now().toString())
            editor.putString("uncaughtException", e.message)
            editor.putString("stackTrace", e.stackTraceToString())
            // commit() writes synchronously, so the record lands before the process dies, where
            // apply() could lose it.
            editor.commit()
            defaultUncaughtExceptionHandler?.uncaughtException(t, e)
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        navigationController = NavigationController()

        // Build database
        val database = Room.databaseBuilder(
            this, MercuryDatabase::class.java, "mercury"
        ).fallbackToDestructiveMigrationFrom(1, 2, 3).build()

        // Initialize DAOs
        val storeDao = database.storeDao()
        val productDao = database.productDao()
        val documentDao = database.documentDao()
        val settingsDao = SettingsDao(instance)
        val contractorDao = database.contractorDao()
        val codeDao = database.codeDao()
        val priceDao = database.priceDao()

        // Retrofit API
        val mercuryApi = RetrofitMercuryApiProxyHandler(settingsDao).create()

        // The scalars converter hands response bodies back as a raw String, and this client takes
        // no part of its setup from SettingsDao.
        val barcodeApi = Retrofit.Builder().baseUrl("http://barcodes.example/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(BarcodeApi::class.java)

        // Domain provider
        domainProvider = DomainProvider(
            mercuryApi, barcodeApi, database, storeDao, productDao, documentDao,
            settingsDao, contractorDao, codeDao, priceDao
        )
    }
}
