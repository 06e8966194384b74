/*
 * Prepares cached preferences from a game's login JWT, trades that JWT for a session token and
 * opens the store web view, and separately fetches loyalty points and VIP tier. StartStore is the
 * main path: it initialises and clears AppPreferences, runs saveData to completion, stores the
 * shared companion callback and launches WebViewActivity. saveData decodes the login token, fills
 * AppPreferences and calls GetSessionAuth. GetLoyalty and GetMyVip query the server on a
 * background thread only when a usable cached session token exists, and otherwise fall back to
 * StartStore. AppPreferences.init must run before any preference is read or written.
 */
package com.jalriria.rewardsstore_sdk

import android.content.Context
import android.content.Intent

import com.jalriria.rewardsstore_sdk.models.Dtos.Auth.AuthenticationResponse
import com.jalriria.rewardsstore_sdk.models.Dtos.RewardStoreInitData
import com.jalriria.rewardsstore_sdk.netcore.NetCore
import com.jalriria.rewardsstore_sdk.netcore.RetrofitFactory
import com.jalriria.rewardsstore_sdk.netcore.model.HttpStatusCodes
import com.jalriria.rewardsstore_sdk.netcore.model.entities.BrazeBlockerDto
import com.jalriria.rewardsstore_sdk.netcore.model.entities.BrazeBlockerOffer
import com.jalriria.rewardsstore_sdk.netcore.model.entities.DecodedLoginToken
import com.jalriria.rewardsstore_sdk.netcore.model.entities.LoyaltyResponse
import com.jalriria.rewardsstore_sdk.netcore.model.entities.MyVIPResponse
import com.jalriria.rewardsstore_sdk.netcore.model.entities.Ratio
import com.jalriria.rewardsstore_sdk.netcore.model.repositories.Repository
import com.jalriria.rewardsstore_sdk.utils.AppPreferences
import com.jalriria.rewardsstore_sdk.utils.EnvironmentType
import com.jalriria.rewardsstore_sdk.utils.IdentityProvider
import com.jalriria.rewardsstore_sdk.utils.Logger
import com.jalriria.rewardsstore_sdk.webview.WebViewActivity

import java.util.UUID

import kotlinx.coroutines.runBlocking

import retrofit2.HttpException

class RewardsStore {
    lateinit var viewModel : NetCore
    /**
     * Assigned only inside saveData, so reading it before StartStore has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginToken : DecodedLoginToken
        private set

    companion object {
        /**
         * Shared by every instance and overwritten by StartStore, GetLoyalty and GetMyVip, so the
         * most recent caller's callback is the one held.
         */
        lateinit var rewardsCallback: RewardsCallback
    }

    /**
     * Because of the with receiver, this assigns environment on the caller's own initData object
     * before delegating.
     */
    fun StartStorePRD(initData: RewardStoreInitData): Unit = with(initData)
    {
        environment = EnvironmentType.PRD.value
        StartStore(this)
    }

    /**
     * Order matters: init must precede clearAll, and clearAll wipes cached tokens before saveData
     * writes new ones. runBlocking holds the calling thread until the auth request finishes.
     */
    fun StartStore(initData: RewardStoreInitData) {
        AppPreferences.init(initData.context)
        Logger.info("Clearing cache...")
        AppPreferences.clearAll()
        Logger.info("Data from the game: $initData")
        // The Result is not inspected, so the activity is still launched when saveData fails.
        runBlocking { saveData(initData) }

        // Set before the activity starts so the store screen can report back through the shared
        // callback.
        rewardsCallback = initData.callback
        val intent = Intent(initData.context, WebViewActivity::class.java)
        initData.context.startActivity(intent)
    }

    /**
     * Returns an empty string when neither the argument nor the cache holds a login token;
     * otherwise the only token-derived value is partnerApplicationId.
     */
    fun GetBrazeOffer(token: String = ""): String
    {
        val initDataToken: DecodedLoginToken = DecodeTokenOrCache(token) ?: return ""

        // Sample blockers grouped by title id
        val blockers = HashMap<Int, MutableList<BrazeBlockerDto>>(10)
        // 0..10 is inclusive, giving 11 blockers; i % 3 spreads them as key 0 → 4, key 1 → 4, key
        // 2 → 3.
        for (i in 0..10) {
            val titleId = i % 3
            var dto = BrazeBlockerDto(UUID.randomUUID().toString(),
                "https://sampleurl.com",
                "HyperText",
                "https://sampleurl.com",
                mapOf(Ratio.fourByThree to "https://imageinfourbythree.jpg",
                    Ratio.fiveByFour to "https://imageinfivebyfour.jpg",
                    Ratio.sixteenByNine to "https://imageinsixteenbynine.jpg"),
                titleId,
                "This is a blocker text",
                "Amazing new offer!!!")

            // Creates the list the first time a titleId appears, so each key maps to every blocker
            // with that id.
            if(!blockers.containsKey(titleId))
                blockers[titleId] = mutableListOf()
            blockers[titleId]?.add(dto)
        }
        val blockerOffer: BrazeBlockerOffer =   BrazeBlockerOffer(blockers,
            initDataToken.partnerApplicationId)

        Logger.info("Braze blocker offer:\n$blockerOffer")
        return blockerOffer.toString()
    }

    /**
     * Rebuilds init data from the cached login JWT. The request runs on a new thread, so this
     * returns before any callback fires, and the callbacks run on that thread.
     */
    suspend fun GetLoyalty(context: Context, environment: String, callback: RewardsCallback)
    {
        AppPreferences.init(context)
        val initData = RewardStoreInitData(context, environment, callback, AppPreferences.LOGIN_TOKEN)

        val decodedToken = DecodedLoginToken.Parse(initData.loginJwt)
        var sessionToken: String = ""

        rewardsCallback = callback

        val userCache = AppPreferences.USER_CODE

        // Only an empty support code loads the environment token; with a non-empty one
        // sessionToken stays empty and the else branch opens the store.
        if (decodedToken.supportCode.length == 0)
        { //normal open
            sessionToken = AppPreferences.getTokenForEnvironment(AppPreferences.ENVIRONMENT)
        }

        if (sessionToken.isNotEmpty() && (decodedToken.supportCode.length <= 0 || decodedToken.supportCode == userCache))
        {
            // The client is registered under CLIENT_DEFAULT before Repository() is built, the same
            // order used in GetMyVip and GetSessionAuth.
            var httpClient = RetrofitFactory.getHttpClient(BuildConfig.DEBUG)
            RetrofitFactory.addHttpClient("CLIENT_DEFAULT", httpClient.build())

            val repository = Repository()

            var loyaltyResponse : LoyaltyResponse? = null
            // The -1.0 start value is never passed on; onLoyaltySuccess receives only a value read
            // from the body.
            var loyaltyPoints : Double = -1.0;

            // The request runs off the caller's thread. An error status reaches onLoyaltyError; if a
            // successful body has no Loyalty value, no callback fires at all.
            Thread(Runnable {
                try {
                    // execute() is synchronous on this worker thread; a non-2xx response becomes
                    // an HttpException so it reaches onLoyaltyError.
                    var res = repository.getLoyalty(sessionToken).execute()
                    if (!res.isSuccessful) throw HttpException(res)
                    loyaltyResponse = res.body()

                    if (loyaltyResponse != null) {
                        if (loyaltyResponse!!.Loyalty != null) {
                            loyaltyPoints = loyaltyResponse!!.Loyalty!!
                            println("Loyalty Points: ${loyaltyPoints}")
                            callback.onLoyaltySuccess(loyaltyPoints)
                        }
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                    callback.onLoyaltyError(e.message.toString())
                }
            }).start()
        }
        else
        {
            StartStore(initData)
        }
    }

    /**
     * An empty userCode uses the environment token, a non-empty one uses the TOKEN saved by
     * saveData. The request runs only if that token is non-empty and userCode is empty or equals
     * the cached USER_CODE; e.g. "ABC" against cached "ABC" fetches, "ABC" against "XYZ" reopens
     * the store.
     */
    fun GetMyVip(context: Context, userCode: String, environment: String, callback: RewardsCallback)
    {
        AppPreferences.init(context)
        val initData = RewardStoreInitData(context, environment, callback, AppPreferences.LOGIN_TOKEN)

        rewardsCallback = callback
        var sessionToken: String = ""

        val userCache = AppPreferences.USER_CODE
        if (userCode.length == 0)
        { //normal open
            sessionToken = AppPreferences.getTokenForEnvironment(AppPreferences.ENVIRONMENT)
        }

        if (userCode.length > 0)
        { //has userCode
            sessionToken = AppPreferences.TOKEN
        }

        if (sessionToken.isNotEmpty() && (userCode.length <= 0 || userCode == userCache))
        {
            var httpClient = RetrofitFactory.getHttpClient(BuildConfig.DEBUG)
            RetrofitFactory.addHttpClient("CLIENT_DEFAULT", httpClient.build())

            val repository = Repository()

            var myVipResponse : MyVIPResponse? = null
            var myVipTier : Int = -1;

            Thread(Runnable {
                try {
                    // Same synchronous call on a worker thread as in GetLoyalty; a non-2xx status
                    // is thrown into the catch below.
                    var res = repository.getMyVIP(sessionToken).execute()
                    if (!res.isSuccessful) throw HttpException(res)
                    myVipResponse = res.body()

                    // Each level of a successful body may be null; in that case no callback fires.
                    if (myVipResponse != null) {
                        if (myVipResponse!!.Status != null) {
                            if (myVipResponse!!.Status!!.tier != null) {
                                myVipTier = myVipResponse!!.Status!!.tier!!
                                println("Loyalty Tier: ${myVipTier}")
                                callback.onMyVIPSuccess(myVipTier)
                            }
                        }
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                    // VIP failures are reported through onLoyaltyError, as the callback interface
                    // has no VIP error method.
                    callback.onLoyaltyError(e.message.toString())
                }
            }).start()
        }
        else
        {
            StartStore(initData)
        }
    }

    /**
     * Reads the app's label from the package manager; saveData stores it as APP_NAME.
     */
    fun Context.getAppName(): String {
        return applicationInfo.loadLabel(packageManager).toString()
    }

    
    /**
     * runCatching turns any Throwable, including the Error thrown by GetSessionAuth, into a failed
     * Result; preferences written before the failure stay set and TOKEN is left unwritten.
     */
    suspend fun saveData(initData: RewardStoreInitData): Result<Unit> = runCatching() {
        // A blank environment such as "  " falls back to PRD; a non-blank one is stored untrimmed.
        if (initData.environment.trim().isEmpty())
        {
            AppPreferences.ENVIRONMENT = EnvironmentType.PRD.value
        } else {
            AppPreferences.ENVIRONMENT = initData.environment
        }
        loginToken = DecodedLoginToken.Parse(initData.loginJwt)
        AppPreferences.LOGIN_TOKEN = initData.loginJwt
        // Must be written before isAnonRun, which reads USER_CODE back from preferences.
        AppPreferences.USER_CODE = loginToken.supportCode.trim()
        AppPreferences.APP_NAME = initData.context.getAppName()
        AppPreferences.GAME_ID = loginToken.partnerApplicationId
        AppPreferences.TYPE = initData.deeplinkType
        AppPreferences.SECTION = initData.deeplinkSection
        AppPreferences.ELEMENT_ID = initData.deeplinkElementId

        AppPreferences.ANONYMOUS = isAnonRun(loginToken.identityProvider)
        // ANONYMOUS_LP keeps the caller's value only for anonymous runs and is reset to 0
        // otherwise.
        if (AppPreferences.ANONYMOUS) {
            AppPreferences.ANONYMOUS_LP = initData.anonymousLP
        } else {
            AppPreferences.ANONYMOUS_LP = 0L
        }

        Logger.debug("Requesting token from Auth V2 async")
        val authResponse = GetSessionAuth(initData.loginJwt)

        AppPreferences.TOKEN = authResponse.sessionJwt
        Logger.debug("Token saved, returning from saveData")
    }

    /**
     * Anonymous when the cached support code is empty or the token's identity provider equals
     * IdentityProvider.Anonymous.
     */
    private fun isAnonRun(identityProvider: String): Boolean {
        val loadedUserCode = AppPreferences.USER_CODE
        return when {
            loadedUserCode.isEmpty() -> true
            identityProvider == IdentityProvider.Anonymous.value -> true
            else -> false
        }
    }

    /**
     * An explicit token takes precedence over the cached login JWT; null is returned only when
     * both are empty.
     */
    private fun DecodeTokenOrCache(token: String): DecodedLoginToken?
    {
        return when
        {
            token.isNotEmpty() -> return DecodedLoginToken.Parse(token)
            AppPreferences.LOGIN_TOKEN.isEmpty() -> {
                Logger.error("There was no token given to search for braze blockers, nor the cache contains one")
                return null;
            }
            else -> DecodedLoginToken.Parse(AppPreferences.LOGIN_TOKEN)
        }
    }
    
    /**
     * Throws Error rather than Exception, so only callers catching Throwable, such as saveData's
     * runCatching, intercept it.
     */
    suspend fun GetSessionAuth(token: String): AuthenticationResponse {

        var httpClient = RetrofitFactory.getHttpClient(BuildConfig.DEBUG)
        RetrofitFactory.addHttpClient("CLIENT_DEFAULT", httpClient.build())

        val repository = Repository()
        val authResponse = repository.tokenForAuth(token)
        // 401 is checked first so an invalid or expired token gets its own message that includes
        // the body; any other failure or a null body hits the generic check.
        if (authResponse.code() == HttpStatusCodes.Unauthorized.value) {
            throw Error("The token is invalid/expired: Code: ${authResponse.code()}, Body: ${authResponse.body()}")
        }
        if (!authResponse.isSuccessful || authResponse.body() == null) {
            throw Error("The Authentication received an error: ${authResponse.code()}")
        }
        return authResponse.body()!!
    }
}
