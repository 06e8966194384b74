/*
 * One blocker entry: links, texts, a title id and an image string per Ratio.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.entities

data class BrazeBlockerDto(
    val id: String,
    val link: String,
    val linkType: String,
    val fallbackLink: String,
    val images: Map<Ratio, String>,
    val titleId: Int,
    val text: String,
    val title: String
)
