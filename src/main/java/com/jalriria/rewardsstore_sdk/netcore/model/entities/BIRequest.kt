/*
 * Holds optional string fields describing login, device, app and SDK details; each property is
 * mutable and defaults to null, so callers set only what they know.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.entities

class BIRequest(
    var login:String ? = null,
    var ip:String ? = null,
    var environment:String ? = null,
    var device_os:String ? = null,
    var app_name:String ? = null,
    var client_version_number:String ? = null,
    var client_build_number:String ? = null,
    var device_id:String ? = null,
    var device_make:String ? = null,
    var device_model:String ? = null,
    var device_os_version:String ? = null,
    var reward_sdk_version:String ? = null,
    var lang:String ? = null
)
