package com.jalriria.rewardsstore_sdk.webview

import android.webkit.WebChromeClient

/**
 * The store view's chrome client: the engine's defaults for dialogs, progress and titles.
 */
class WebChromeClientImpl : WebChromeClient()
