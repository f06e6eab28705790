/*
 * Edits the local API settings. A coroutine tied to the activity's lifecycle copies each published
 * config into the switches and fields. The new-token button hands a generated token to
 * updateConfig. Save checks the port, writes a full ApiConfig and, when the service switch is on,
 * starts PrintForegroundService. Because the form is refilled on every config emission, unsaved
 * edits are overwritten whenever the config changes, e.g. after a new token.
 */
package id.ralmelio.printservice.ui.settings

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import app.api.ApiConfig
import app.printservice.internal.CallbackMapper
import app.util.TokenGenerator
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import id.ralmelio.printservice.R
import id.ralmelio.printservice.service.PrintForegroundService
import kotlinx.coroutines.launch
import util.appContainer

/** The local API's settings as ApiSettings stores them; a save reaches the running service. */
class SettingsActivity : AppCompatActivity() {
    /**
     * Lazy, so the container is looked up on first use in onCreate, once the activity has a
     * context.
     */
    private val settings by lazy { appContainer(this).api.value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Each !! throws a NullPointerException at once if the layout lacks that id.
        val toolbar = findViewById<MaterialToolbar>(R.id.settingsToolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        val serviceEnabled = findViewById<SwitchCompat>(R.id.serviceEnabledSwitch)!!
        val portLayout = findViewById<TextInputLayout>(R.id.portLayout)!!
        val port = findViewById<TextInputEditText>(R.id.portInput)!!
        val requireToken = findViewById<SwitchCompat>(R.id.requireTokenSwitch)!!
        val token = findViewById<TextView>(R.id.tokenText)!!
        val allowLan = findViewById<SwitchCompat>(R.id.allowLanSwitch)!!
        val autoStart = findViewById<SwitchCompat>(R.id.autoStartSwitch)!!

        lifecycleScope.launch {
            // The collection runs for as long as the activity's lifecycle scope lives. Each
            // emission, including the current value on start, resets every control.
            settings.publicConfig.collect { config ->
                serviceEnabled.isChecked = config.serviceEnabled
                port.setText(config.port.toString())
                requireToken.isChecked = config.requireToken
                token.text = config.token
                allowLan.isChecked = config.allowLan
                autoStart.isChecked = config.autoStartOnBoot
            }
        }
        findViewById<Button>(R.id.newTokenButton)!!.setOnClickListener {
            @Suppress("UNCHECKED_CAST")
            settings.updateConfig(CallbackMapper(3, TokenGenerator.generate()) as (ApiConfig) -> ApiConfig)
        }
        findViewById<Button>(R.id.saveSettingsButton)!!.setOnClickListener {
            // Empty or non-numeric text such as "80a" gives null, and values like 0 or 70000 fall
            // outside 1..65535. Either case shows the error on the field and saves nothing.
            val portNumber = port.text?.toString()?.toIntOrNull()
            if (portNumber == null || portNumber !in 1..65535) {
                portLayout.error = getString(R.string.settings_port_invalid)
                return@setOnClickListener
            }
            portLayout.error = null
            // The token is read from the stored config passed to the update, not from the screen.
            // The save therefore keeps whatever token is current when the update runs.
            settings.updateConfig { config ->
                ApiConfig(serviceEnabled.isChecked, portNumber, requireToken.isChecked, config.token, allowLan.isChecked, autoStart.isChecked)
            }
            // A running service follows the settings itself; a stopped one is started when enabled.
            if (serviceEnabled.isChecked) startForegroundService(Intent(this, PrintForegroundService::class.java))
        }
    }
}
