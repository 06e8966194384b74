package com.jalriria.rewardsstore_sdk.utils

/**
 * Indexed by the page's numeric close reason; BackButton is the fallback for an unknown one.
 */
enum class CloseReasons {
    BackButton,
    CloseButton
}
