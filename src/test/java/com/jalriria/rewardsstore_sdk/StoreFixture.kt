package com.jalriria.rewardsstore_sdk

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.jalriria.host.DeviceHost
import com.jalriria.rewardsstore_sdk.models.Dtos.RewardStoreInitData
import com.jalriria.rewardsstore_sdk.utils.AppPreferences
import com.jalriria.rewardsstore_sdk.webview.WebViewActivity
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A game's callback that keeps what it receives. */
class RecordingCallback : RewardsCallback {
    val received = CopyOnWriteArrayList<String>()
    override fun onCloseStore(reason: String, description: String, isError: Boolean) {
        received.add("close:$reason:$description:$isError")
    }
    override fun onLoyaltySuccess(loyaltyPoints: Double) { received.add("loyalty:$loyaltyPoints") }
    override fun onLoyaltyError(error: String) { received.add("loyaltyError:$error") }
    override fun onMyVIPSuccess(level: Int) { received.add("vip:$level") }
}

/** StartStore as a game calls it, from its own screen; the store screen is then [DeviceHost.openStore]'s. */
fun startStore(jwt: String = DeviceHost.loginJwt("player-7", "game-42"), environment: String = "dev",
               callback: RewardsCallback = RecordingCallback(), configure: RewardStoreInitData.() -> Unit = {}) =
    RewardsStore().StartStore(RewardStoreInitData(DeviceHost.gameActivity(), environment, callback, jwt).apply(configure))

/** The store screen after its first page load, once the public IP look-up has answered. */
fun loadedStore(jwt: String = DeviceHost.loginJwt("player-7", "game-42"), callback: RewardsCallback = RecordingCallback(),
                configure: RewardStoreInitData.() -> Unit = {}): WebViewActivity {
    startStore(jwt, callback = callback, configure = configure)
    val store = DeviceHost.openStore()
    DeviceHost.settle { AppPreferences.PUBLIC_IP.isNotEmpty() }
    DeviceHost.finishLoad(store)
    awaitSessions(store)
    return store
}

/** Runs the main thread until the page has had [count] sessions (loginMobile, then infoBI). */
fun awaitSessions(store: WebViewActivity, count: Int = 1) =
    DeviceHost.settle { DeviceHost.pageCalls(store).count { it.startsWith("javascript:infoBI(") } >= count }

/** The argument of the page's last call of [function], as JSON. */
fun pageJson(store: WebViewActivity, function: String): JSONObject =
    JSONObject(DeviceHost.pageCalls(store).last { it.startsWith("javascript:$function(") }
        .removePrefix("javascript:$function(").removeSuffix(")"))

fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

fun Dialog.title(): String = shadowOf(this).title.toString()

fun Dialog.message(): String = findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()

fun Dialog.pressPositive() {
    findViewById<Button>(android.R.id.button1)!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
