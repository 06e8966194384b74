/*
 * Stand-in for the rewards backend, which can't be had here: a plain HTTP server (the JDK's) on the
 * loopback address and port of the build's loopback profile (BuildConfig.PRD_URL_BASE), answering
 * the paths that the SDK's Retrofit interfaces call. Players' points and tiers and each game's
 * feature flags come from stubs/backend/players.json; session tokens are issued and checked here.
 */
package com.jalriria.standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalriria.rewardsstore_sdk.BuildConfig
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object RewardsApiStandIn {
    /** A BI post as received: the status it was answered with and its body. */
    class BiCall(val status: Int, val body: Map<*, *>)

    private val data: JsonObject = JsonParser.parseString(File("stubs/backend/players.json").readText()).asJsonObject
    private val sessions = ConcurrentHashMap<String, String>()
    val biCalls = CopyOnWriteArrayList<BiCall>()
    private var server: HttpServer? = null

    @Synchronized
    fun start() {
        if (server != null) return
        val uri = URI(BuildConfig.PRD_URL_BASE)
        server = HttpServer.create(InetSocketAddress(uri.host, uri.port), 0).apply {
            createContext("/") { exchange -> exchange.use { route(it) } }
            start()
        }
    }

    private fun route(exchange: HttpExchange) {
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") ?: ""
        val player = sessions[bearer]
        val path = exchange.requestURI.path
        when {
            path == "/api/authentication/v2" -> authenticate(exchange, bearer)
            path == "/" || path == "/ip.json" ->
                answer(exchange, 200, mapOf("ip" to exchange.remoteAddress.address.hostAddress))
            path == "/abstractions/featureflags" -> {
                val gameId = exchange.requestURI.query?.substringAfter("appPartnerId=", "") ?: ""
                val flags = data.getAsJsonObject("featureFlags").get(gameId)
                if (flags == null) answer(exchange, 404, mapOf("message" to "Unknown game $gameId"))
                else answer(exchange, 200, flags)
            }
            path.startsWith("/bi/") -> {
                val status = if (player == null) 401 else 200
                biCalls.add(BiCall(status, Gson().fromJson(exchange.requestBody.reader().readText(), Map::class.java)))
                answer(exchange, status, null)
            }
            player == null -> answer(exchange, 401, mapOf("message" to "No session"))
            path == "/rewards/loyalty" -> playerData(exchange, player, "loyalty") { mapOf("Loyalty" to it) }
            path == "/myvip/currentstatus" -> playerData(exchange, player, "tier") { mapOf("Status" to mapOf("tier" to it)) }
            else -> answer(exchange, 404, mapOf("message" to "No such path $path"))
        }
    }

    /** Reads the login JWT's payload as the SDK does; a token that can't be read or has expired gets 401. */
    private fun authenticate(exchange: HttpExchange, loginJwt: String) {
        val claims = try {
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(loginJwt.split(".")[1]))).asJsonObject
        } catch (e: Exception) {
            null
        }
        val playerId = claims?.get("playerId")?.asString
        if (claims == null || playerId == null || (claims.get("exp")?.asLong ?: 0) * 1000 < System.currentTimeMillis()) {
            answer(exchange, 401, mapOf("message" to "Invalid or expired login token"))
            return
        }
        val sessionJwt = "session-" + UUID.randomUUID()
        sessions[sessionJwt] = playerId
        answer(exchange, 200, mapOf("sessionJwt" to sessionJwt, "playerId" to playerId))
    }

    private fun playerData(exchange: HttpExchange, player: String, key: String, body: (Any) -> Any) {
        val value = data.getAsJsonObject("players").getAsJsonObject(player)?.get(key)
        if (value == null) answer(exchange, 404, mapOf("ErrorMessage" to "Unknown player $player"))
        else answer(exchange, 200, body(value))
    }

    private fun answer(exchange: HttpExchange, status: Int, body: Any?) {
        val bytes = (if (body == null) "" else Gson().toJson(body)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
