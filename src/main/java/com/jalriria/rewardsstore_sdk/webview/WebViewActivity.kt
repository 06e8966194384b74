package com.jalriria.rewardsstore_sdk.webview

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.jalriria.rewardsstore_sdk.BuildConfig
import com.jalriria.rewardsstore_sdk.R
import com.jalriria.rewardsstore_sdk.RewardsCallback
import com.jalriria.rewardsstore_sdk.databinding.ActivityWebViewBinding
import com.jalriria.rewardsstore_sdk.models.Dtos.FeatureFlags
import com.jalriria.rewardsstore_sdk.netcore.NetCore
import com.jalriria.rewardsstore_sdk.netcore.model.HttpStatusCodes
import com.jalriria.rewardsstore_sdk.netcore.model.entities.CustomError
import com.jalriria.rewardsstore_sdk.netcore.model.entities.LoginMobile
import com.jalriria.rewardsstore_sdk.utils.AppPreferences
import com.jalriria.rewardsstore_sdk.utils.DeepLinkType
import com.jalriria.rewardsstore_sdk.utils.EnvironmentType
import com.jalriria.rewardsstore_sdk.utils.EventType
import com.jalriria.rewardsstore_sdk.utils.LocationTools
import com.jalriria.rewardsstore_sdk.utils.Logger
import com.jalriria.rewardsstore_sdk.utils.LoginType
import com.jalriria.rewardsstore_sdk.utils.getBIData
import com.jalriria.rewardsstore_sdk.utils.getPackageInfoCompat
import com.jalriria.rewardsstore_sdk.utils.toDate
import com.sembozdemir.permissionskt.askPermissions

import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

import kotlinx.coroutines.runBlocking

import org.json.JSONObject

/**  Current class is in charge of the management of the web view activity also is in charge to handle the session, this class have this functions
 *
 * - [onCreate]  on create -
 * - [onBackPressed] back pressed action -
 * - [hasLocalizationEnabled] check if localization is enabled in device  -
 * - [openUrl] redirect function -
 * - [checkValiditySession] check validity session -
 * - [logoutEvent] logout manual -
 * - [sendBIEvent] func -
 * - [obtainUserLocation] Get user location -
 *
 *  Observer functions works with event related with request party
 *
 * - [ipObserver] Stores ip when is assigned anonymous success -
 * - [anonymousObserver] Session succes when is complete he login flow with anonymous flow -
 * - [loginObserver] When the login is complete, send session with mid token. -
 * - [errorObserver] Request error event when the network not exists or when there are incorrect parameters.
 */
class WebViewActivity : AppCompatActivity() {

    /**
     * NetCore viewModel to handle the authentication flow
     */
    lateinit var viewModel: NetCore

    /**
     * Rewards callback to send callback action as implement the rewards sdk
     */
    internal var rewardsCallback: RewardsCallback? = null

    /**
     * Binder view of the activity
     */
    internal lateinit var binder: ActivityWebViewBinding

    /**
     * Location tool help to get location of user or ask permission to get location
     */
    internal lateinit var locationTools: LocationTools

    /**
     * Whether the first page load is still pending
     */
    private var firstLoadURL = true

    /**
     * [loginType] to set of diferent login case  could be userID or Loyalty
     */
    private var loginType = ""

    /**
     * [lastLocation] save last location of user to manage register BI
     */
    internal var lastLocation: Location? = null

    /**
     * [webController] Communication with Javascript.
     */
    val webController = WebController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binder = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binder.root)

        //  Rewards callback getter
        if (intent.hasExtra("REWARDS_CALLBACK")) {
            println("has extra")
            this.rewardsCallback = intent.getParcelableExtra<android.os.Parcelable>("REWARDS_CALLBACK") as? RewardsCallback
            println("callback: $rewardsCallback")
        }

        //  Location Tools Methods
        locationTools = LocationTools(this)

        //  View model
        viewModel = ViewModelProvider(this)[NetCore::class.java]

        binder.storeWebView.webChromeClient = WebChromeClientImpl()
        binder.storeWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.debug("Started loading the web view!")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                if (firstLoadURL) {
                    Logger.debug("url loaded: $url")

                    if (AppPreferences.USER_CODE.isEmpty())
                        loginType = LoginType.LOYALTY.value

                    if (AppPreferences.USER_CODE.isNotEmpty())
                        loginType = LoginType.USER_ID.value

                    checkValiditySession()
                    sendSession()
                    firstLoadURL = false
                }
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                Logger.error("Error on webView: Description: $description, Code: $errorCode")
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                Logger.error(
                    "Error on webView's request (${request?.url})," +
                            " Description: ${error?.description}, Code: ${error?.errorCode}"
                )
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return false
            }
        }

        val webSettings = binder.storeWebView.settings
        webSettings.javaScriptEnabled = true

        supportActionBar?.hide()
        binder.storeWebView.isVerticalScrollBarEnabled = false
        binder.storeWebView.overScrollMode = WebView.OVER_SCROLL_NEVER
        binder.storeWebView.addJavascriptInterface(WebViewInterface(this), "WebViewInterface")

        //  Webview version check: the device's current WebView provider, else Google's package
        val pInfo = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WebView.getCurrentWebViewPackage() else null)
            ?: packageManager.getPackageInfoCompat("com.google.android.webview", 0)
        val currentVersionName = pInfo.versionName
        val currentVersionNumber: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentVersionNumber = pInfo.longVersionCode.toInt()
        } else {
            currentVersionNumber = pInfo.versionCode
        }

        Logger.info("version name: $currentVersionName, version code: $currentVersionNumber")

        // === Check if webview version is updated (minimum supported version code) ===
        if (currentVersionNumber < 398708730) {
            showUpdateAlert()
        }

        // === Network configuration ===
        viewModel.configNetwork()
        viewModel.getIpAdress()

        // === Observer functions ===
        viewModel.loginSuccess.observe(this, loginObserver)
        viewModel.anonymousSuccess.observe(this, anonymousObserver)
        viewModel.ipSuccess.observe(this, ipObserver)
        viewModel.error.observe(this, errorObserver)

        if (NetCore.isNetworkAvailable(this)) {
            val url = when (AppPreferences.ENVIRONMENT) {
                EnvironmentType.DEV.value -> BuildConfig.DEV_WEB_URL
                EnvironmentType.STG.value -> BuildConfig.STG_WEB_URL
                EnvironmentType.PRD.value -> BuildConfig.PRD_WEB_URL
                else -> ""
            }

            Logger.info("url web: $url")

            if (url.isNotEmpty()) {
                binder.storeWebView.loadUrl(url)
            }
        } else {
            showAlertDialog(getString(R.string.network_alert_message))
        }
    }

    /**
     * Allow to back from webView activity to Android Activity
     */
    override fun onBackPressed() {
        if (binder.storeWebView.canGoBack()) {
            binder.storeWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Send session with or not token user id
     */
    fun sendSession() {
        val isFirst = AppPreferences.FIRST_TIME_OPEN

        val token = getNormalizedToken(getToken())
        println("token: ${if (token.isEmpty()) "empty" else "present"}")

        if (isFirst) AppPreferences.FIRST_TIME_OPEN = false

        var type = AppPreferences.TYPE
        var section = AppPreferences.SECTION
        var elementId = AppPreferences.ELEMENT_ID

        if (type == DeepLinkType.AWARD.value) section = ""

        if (type == DeepLinkType.AWARD.value && elementId.isEmpty()) {
            type = ""
            section = ""
            elementId = ""
        }

        if (type == DeepLinkType.SECTION.value && (section.isEmpty() || elementId.isEmpty())) {
            type = ""
            section = ""
            elementId = ""
        }

        if (type == DeepLinkType.HOME.value || type == DeepLinkType.WALLET.value || type == DeepLinkType.ACCOUNT.value) {
            section = ""
            elementId = ""
        }

        if (AppPreferences.ANONYMOUS) {
            AppPreferences.ANONYMOUS_TOKEN = token
            AppPreferences.TOKEN = ""
        }

        // The feature flags are fetched off the main thread; the session goes to the page once
        // they answer.
        Thread {
            val featureFlags: FeatureFlags? = runBlocking {
                this@WebViewActivity.webController.getFeatureFlagsWithToken(token)
            }

            runOnUiThread {
                //  Definition Session
                val loginJson = LoginMobile(
                    token,
                    true,
                    "",
                    AppPreferences.ANONYMOUS,
                    isFirst,
                    AppPreferences.ANONYMOUS_TOKEN,
                    AppPreferences.ENVIRONMENT,
                    AppPreferences.GAME_ID,
                    type,
                    section,
                    elementId,
                    AppPreferences.ANONYMOUS_LP,
                    featureFlags
                )

                val jsonString = Gson().toJson(loginJson)

                Logger.info("Login json string built")

                binder.storeWebView.loadUrl("javascript:loginMobile($jsonString)")
                Logger.debug("Call to loginMobile executed, continuing with BI")

                obtainUserLocation()

                // Information BI
                val infoBI = getBIData(this, EventType.SUCCESS.value)

                Logger.info("send info BI")

                binder.storeWebView.loadUrl("javascript:infoBI(${Gson().toJson(infoBI)})")
            }
        }.start()
    }

    private fun getNormalizedToken(token: String): String {
        return token.removePrefix("PlayLinkSession=").removeSuffix(";")
    }

    //  Observers
    /**
     * Observer of login success: sends the session, asks for location and sends the BI info
     */
    private val loginObserver = Observer<Boolean> {
        // First BI
        if (AppPreferences.FIRST_TIME_OPEN) {
            viewModel.sendBIEvent(getBIData(this, EventType.FTUE.value), getToken())
            AppPreferences.FIRST_TIME_OPEN = false
        }

        Logger.info("Login successfully")

        sendSession()
        obtainUserLocation()

        val infoBI = getBIData(this, EventType.SUCCESS.value)

        Logger.info("send info BI")

        binder.storeWebView.loadUrl("javascript:infoBI(${Gson().toJson(infoBI)})")
        viewModel.sendBIEvent(infoBI, getToken())
    }

    /**
     * Observer of [anonymousObserver]
     */
    private val anonymousObserver = Observer<Boolean> {
        sendSession()
    }

    /**
     * Observer of [ipObserver]
     */
    private val ipObserver = Observer<String> { ipV4 ->

        val location = locationTools.formLocationObject(0.0, 0.0, ipV4)
        binder.storeWebView.loadUrl("javascript:saveLocation(${Gson().toJson(location)})")
    }

    /**
     * Observer of [errorObserver]
     */
    private val errorObserver = Observer<CustomError> {
        viewModel.sendBIEvent(getBIData(this, eventName = EventType.ERROR.value), getToken())

        if (it.code == HttpStatusCodes.Unauthorized.value.toString()) {
            val message = getString(R.string.player_id_error)
            showAlertDialog(message)
        } else {
            val message = getString(R.string.login_service_error)
            showAlertDialog(message)
        }
    }

    // == Alert Dialog actions ==

    /**
     * Show alert dialog to inform some error with webView
     * @param message use message to send string as info
     */
    fun showAlertDialog(message: String) {
        // build alert dialog
        val dialogBuilder = AlertDialog.Builder(this)

        // set message of alert dialog
        dialogBuilder.setTitle(getString(R.string.network_alert_title))
        dialogBuilder.setMessage(message)
        dialogBuilder.setPositiveButton(R.string.network_alert_positive) { _, _ ->
            finish()
        }

        // show alert dialog
        dialogBuilder.show()
    }

    /**
     * Show alert dialog to inform user of update web view
     */
    fun showUpdateAlert() {
        // build alert dialog
        val dialogBuilder = AlertDialog.Builder(this)

        // set message of alert dialog
        dialogBuilder.setTitle(getString(R.string.update_alert_title))
        dialogBuilder.setMessage(getString(R.string.update_alert_message))
        dialogBuilder.setPositiveButton(getString(R.string.network_alert_positive)) { _, _ ->
            goToPlayStore()
            finish()
        }

        // show alert dialog
        dialogBuilder.show()
    }

    /**
     * Open the Android System WebView page in the Play Store
     */
    fun goToPlayStore() {
        try {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.webview"))
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview")
                )
            )
        }
    }

    // == Location permission actions ==

    /**
     * Ask location calling the permissionskt library to get coordenates of user
     */
    fun askLocation(grand: () -> Unit) {
        this.askPermissions(Manifest.permission.ACCESS_COARSE_LOCATION) {

            onGranted(AskLocationGranted(this@WebViewActivity, grand))

            onShowRationale(AskLocationRationale(this@WebViewActivity))

            onDenied(AskLocationDenied(this@WebViewActivity))
        }
    }

    /**
     * Check if localization service is enable in device
     */
    fun hasLocalizationEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return try {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * Obtain user location
     */
    private fun obtainUserLocation() {
        askLocation {
            locationTools.getMyLocation(ObtainUserLocationCallback(this@WebViewActivity))
        }
    }
    // == SendBIEvent javascript actions ==

    /**
     * Service to send event from webview
     */
    fun sendBIEvent(jsonObject: String) {
        Logger.info("BI event to send $jsonObject")

        val token = getToken()
        if (token.isNotEmpty()) {
            val biEvent = JSONObject(jsonObject)
            val names = biEvent.names()
            val biMap = HashMap<String, String>()

            // names() is null for an empty object
            if (names != null) {
                for (i in 0 until names.length()) {
                    biMap[names.get(i).toString()] = biEvent.get(names.get(i).toString()).toString()
                }
            }

            viewModel.sendBIEvent(biMap, token)
        }
    }

    private fun getToken(): String {
        return if (loginType == LoginType.USER_ID.value)
            AppPreferences.TOKEN
        else if (loginType == LoginType.LOYALTY.value)
            AppPreferences.getTokenForEnvironment(AppPreferences.ENVIRONMENT)
        else {
            ""
        }
    }

    private fun getDateToken(): String {
        return if (loginType == LoginType.USER_ID.value)
            AppPreferences.TOKEN_DATE
        else if (loginType == LoginType.LOYALTY.value)
            AppPreferences.getTokenDateForEnvironment(AppPreferences.ENVIRONMENT)
        else {
            ""
        }
    }

    /**
     * Clean preferences according session type
     */
    fun logoutEvent() {
        if (loginType == LoginType.USER_ID.value) {
            AppPreferences.USER_CODE = ""
            AppPreferences.TOKEN = ""
            AppPreferences.TOKEN_DATE = ""
        } else if (loginType == LoginType.LOYALTY.value) {
            AppPreferences.setTokenForEnvironment(AppPreferences.ENVIRONMENT, "")
            AppPreferences.setTokenDateForEnvironment(AppPreferences.ENVIRONMENT, "")
        }
    }

    /**
     * Open url with host of browser
     */
    fun openUrl(url: String) {
        val webPage = Uri.parse(url.replace("\"", ""))

        val intent = Intent(Intent.ACTION_VIEW, webPage)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Check if session is valid for user
     */
    fun checkValiditySession() {
        Logger.info("validity token date")
        val calendarSession = Calendar.getInstance()
        val calendarToday = Calendar.getInstance()

        val tokenDate = getDateToken()
        Logger.info("date saved $tokenDate")

        if (tokenDate.isEmpty()) return

        val timeZone = TimeZone.getTimeZone("UTC")
        calendarSession.time =
            tokenDate.toDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", timeZone)!!
        calendarSession.add(Calendar.DATE, 30)

        val compareDate = calendarToday.compareTo(calendarSession)

        Logger.info("calendar Session: ${calendarSession.time}")
        Logger.info("calendar Today: ${calendarToday.time}")
        Logger.info("compare: $compareDate")

        if (compareDate > 0) {
            logoutEvent()
            Logger.info("logout: $compareDate")
        }
    }

}
