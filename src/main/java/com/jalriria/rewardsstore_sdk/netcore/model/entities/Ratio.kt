/*
 * The three aspect ratios that key a blocker's image map.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.entities

enum class Ratio {
    fourByThree,
    fiveByFour,
    sixteenByNine
}
