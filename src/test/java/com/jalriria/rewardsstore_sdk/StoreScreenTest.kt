package com.jalriria.rewardsstore_sdk

import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import com.jalriria.host.DeviceHost
import com.jalriria.rewardsstore_sdk.models.Dtos.RewardStoreInitData
import com.jalriria.standin.RewardsApiStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreScreenTest {
    @Test
    fun startStoreOpensTheStoreScreenWithItsLayoutAndTheme() {
        RewardsApiStandIn.start()
        DeviceHost.prepare()
        val callback = RecordingCallback()
        RewardsStore().StartStore(RewardStoreInitData(DeviceHost.gameActivity(), "dev", callback,
            DeviceHost.loginJwt("player-7", "game-42")))

        val store = DeviceHost.openStore()
        val webView = store.findViewById<WebView>(R.id.store_web_view)
        assertNotNull(webView)
        val attrs = store.theme.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.colorPrimary))
        assertEquals(store.getColor(R.color.purple_500), attrs.getColor(0, 0))
        assertEquals(BuildConfig.DEV_WEB_URL, DeviceHost.pageCalls(store).first())
    }
}
