/*
 * ApiStub: the stand-in for the app's backend, which can't be had here.
 *
 * It serves, under /v1/, exactly the endpoints that CoreApi and RiderApi call, with the DTOs' JSON
 * names, and does the work itself: state lives in memory, seeded from stubs/seed.json (shops and
 * open orders), and reset() returns to that seed. Sign-in codes are printed to the console in place
 * of an SMS. The tests start it on 127.0.0.1 through start(); the README's start runs main().
 * Errors are JSON {"code", "message"} with a 4xx status, as core's apiCall reads them.
 */
package com.zalveren.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeParseException
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** In-memory backend on 127.0.0.1; [clock] (epoch millis) may be swapped to move time forward. */
class ApiStub(
    private val seed: File = File("stubs/seed.json"),
    var clock: () -> Long = System::currentTimeMillis,
) {
    private class ApiError(val status: Int, val code: String, override val message: String) : Exception(message)

    private class Shop(
        val id: String, val name: String, val address: String, val phone: String,
        val lat: Double, val lng: Double, val packingSeconds: Long,
    )

    private class Item(val name: String, val qty: Int, val pricePaise: Long)

    private class Order(
        val id: String, val orderNo: String, val shop: Shop, val paymentMethod: String, val items: List<Item>,
        val totalPaise: Long, val customerName: String?, val customerPhone: String?,
        val line1: String?, val landmark: String?, val city: String?, val pincode: String?,
        val lat: Double, val lng: Double, val note: String?, val pickupOtp: String, val deliveryOtp: String,
    ) {
        var status = "open"
        var riderId: String? = null
        var acceptedAt = 0L
        var deliveredAt = 0L
        var payoutPaise = 0L
        var distanceKm = 0.0
        /** Id of the payout that settled this order's earning; null while unsettled. */
        var settledBy: String? = null
        /** Wrong OTPs per step ("pickup", "deliver"). */
        val misses = HashMap<String, Int>()
        val cashPaise get() = if (paymentMethod == "cod") totalPaise else 0L
    }

    private class Doc(val id: String, val type: String, var fileKey: String, var status: String)
    private class PayoutAccount(val holder: String, val number: String, val ifsc: String)
    private class Payout(val id: String, val amountPaise: Long, val method: String, val reference: String?, val paidAt: Long)
    private class Ping(val lat: Double, val lng: Double, val heading: Double?, val speed: Double?, val accuracy: Double?, val at: Long)

    private class Rider(val id: String, val phone: String) {
        /** Null until the profile is created. */
        var name: String? = null
        var vehicleType = ""
        var vehicleNumber: String? = null
        var license: String? = null
        var kycStatus = "pending"
        val docs = LinkedHashMap<String, Doc>()
        var payoutAccount: PayoutAccount? = null
        var online = false
        var lat: Double? = null
        var lng: Double? = null
        val pings = ArrayList<Ping>()
        val rejected = HashSet<String>()
        val payouts = ArrayList<Payout>()
    }

    private class Upload(val key: String, val purpose: String, val owner: String) {
        var contentType: String? = null
        var size = 0L
    }

    private class Offer(
        val id: String, val n: Int, val order: Order, val riderId: String, val expiresAt: Long,
        val pickupKm: Double, val tripKm: Double, val payoutPaise: Long,
    )

    private class Req(val method: String, val segs: List<String>, val query: Map<String, String>, val auth: String?, val bytes: ByteArray, val contentType: String?) {
        fun body(): JsonObject = if (bytes.isEmpty()) JsonObject(emptyMap()) else try {
            Json.parseToJsonElement(bytes.decodeToString()) as? JsonObject ?: throw ApiError(400, "BAD_REQUEST", "Malformed JSON")
        } catch (e: SerializationException) {
            throw ApiError(400, "BAD_REQUEST", "Malformed JSON")
        }
    }

    private val lock = Any()
    private val random = SecureRandom()
    private var server: HttpServer? = null

    private val shops = LinkedHashMap<String, Shop>()
    private val orders = LinkedHashMap<String, Order>()
    private val codes = HashMap<String, String>()
    private val usedCodes = HashSet<String>()
    private val riders = HashMap<String, Rider>()
    private val riderByPhone = HashMap<String, String>()
    /** access token -> (rider id, refresh token it was issued with) */
    private val accessTokens = HashMap<String, Pair<String, String>>()
    private val refreshTokens = HashMap<String, String>()
    private val uploads = HashMap<String, Upload>()
    private val offers = HashMap<String, Offer>()
    private val currentOffer = HashMap<String, Offer>()
    private var seq = 0
    /** "METHOD /path" of each request received since the last reset. */
    private val received = ArrayList<String>()

    init { reset() }

    /** Starts serving on 127.0.0.1 ([port] 0 picks a free one); returns the base URL ending in "/v1/". */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex -> handle(ex) }
        s.executor = null
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}/v1/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Forgets every rider, token, upload and offer and reloads shops and orders from the seed. */
    fun reset(): Unit = synchronized(lock) {
        listOf(shops, orders, codes, riders, riderByPhone, accessTokens, refreshTokens, uploads, offers, currentOffer)
            .forEach { it.clear() }
        usedCodes.clear()
        received.clear()
        seq = 0
        val root = Json.parseToJsonElement(seed.readText()).jsonObject
        root.getValue("shops").jsonArray.map { it.jsonObject }.forEach { s ->
            shops[s.s("id")] = Shop(s.s("id"), s.s("name"), s.s("address"), s.s("phone"),
                s.d("lat"), s.d("lng"), s.s("packing_seconds").toLong())
        }
        root.getValue("orders").jsonArray.map { it.jsonObject }.forEach { o ->
            val c = o.getValue("customer").jsonObject
            val a = o.getValue("address").jsonObject
            orders[o.s("id")] = Order(
                o.s("id"), o.s("order_no"), shops.getValue(o.s("shop_id")), o.s("payment_method"),
                o.getValue("items").jsonArray.map { it.jsonObject }.map { Item(it.s("name"), it.s("qty").toInt(), it.s("price_paise").toLong()) },
                o.s("total_paise").toLong(), c.str("name"), c.str("phone"),
                a.str("line1"), a.str("landmark"), a.str("city"), a.str("pincode"),
                o.d("lat"), o.d("lng"), o.str("customer_note"), o.s("pickup_otp"), o.s("delivery_otp"),
            )
        }
    }

    /** The sign-in code last issued to [phone], as printed to the console. */
    fun otpFor(phone: String): String? = synchronized(lock) { codes[phone] }

    /** Whether [request], such as "GET /v1/rider/orders/active", has been received since the last reset. */
    fun hasReceived(request: String): Boolean = synchronized(lock) { request in received }

    /**
     * The back office's settlement: pays every unsettled delivered order of the rider signed in as
     * [phone] as one bank transfer at [clock], and marks those orders settled by it. Returns the
     * payout's id, or null when there is nothing to settle.
     */
    fun payout(phone: String): String? = synchronized(lock) {
        val r = riders.getValue(riderByPhone[phone] ?: error("no rider signed in as $phone"))
        val due = delivered(r).filter { it.settledBy == null }
        if (due.isEmpty()) return null
        val p = Payout("payout-${++seq}", due.sumOf { it.payoutPaise }, "bank_transfer",
            "UTR" + (1..12).joinToString("") { random.nextInt(10).toString() }, clock())
        r.payouts += p
        due.forEach { it.settledBy = p.id }
        p.id
    }

    // ── HTTP plumbing ─────────────────────────────────────────────────────────

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            val req = Req(
                ex.requestMethod.uppercase(),
                ex.requestURI.path.split('/').filter { it.isNotEmpty() },
                ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                    URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
                },
                ex.requestHeaders.getFirst("Authorization"),
                ex.requestBody.readBytes(),
                ex.requestHeaders.getFirst("Content-Type"),
            )
            synchronized(lock) {
                received += "${req.method} ${ex.requestURI.path}"
                route(req)
            }
        } catch (e: ApiError) {
            e.status to json("code" to e.code, "message" to e.message)
        } catch (e: Exception) {
            500 to json("code" to "INTERNAL", "message" to (e.message ?: e.toString()))
        }
        if (body == null) {
            ex.sendResponseHeaders(204, -1)
            ex.close()
            return
        }
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Answers (status, JSON body); a null body is sent as 204 No Content. */
    private fun route(req: Req): Pair<Int, JsonElement?> {
        val segs = req.segs
        if (segs.firstOrNull() != "v1") notFound()
        val p = segs.drop(1)
        val path = p.joinToString("/")
        return when {
            req.method == "POST" && path == "auth/otp/request" -> 200 to requestOtp(req.body())
            req.method == "POST" && path == "auth/otp/verify" -> 200 to verifyOtp(req.body())
            req.method == "POST" && path == "auth/logout" -> 200 to logout(req.body())
            req.method == "POST" && path == "uploads/presign" -> 200 to presign(authed(req), req.body())
            req.method == "PUT" && p.size == 2 && p[0] == "uploads" -> 200 to putUpload(p[1], req)
            p.firstOrNull() == "rider" -> riderRoute(req, authed(req), p.drop(1))
            else -> notFound()
        }
    }

    private fun riderRoute(req: Req, r: Rider, p: List<String>): Pair<Int, JsonElement?> {
        val m = req.method
        val path = p.joinToString("/")
        return when {
            m == "GET" && path == "profile" -> 200 to riderJson(onboarded(r))
            m == "POST" && path == "profile" -> 200 to createProfile(r, req.body())
            m == "PATCH" && path == "profile" -> 200 to updateProfile(onboarded(r), req.body())
            m == "PUT" && path == "payout-account" -> 200 to savePayoutAccount(onboarded(r), req.body())
            m == "POST" && path == "kyc/documents" -> 200 to addDocument(onboarded(r), req.body())
            m == "POST" && path == "kyc/submit" -> 200 to submitKyc(onboarded(r))
            m == "PUT" && path == "status" -> 200 to setStatus(onboarded(r), req.body())
            m == "POST" && path == "location" -> 204 to postLocation(onboarded(r), req.body())
            m == "GET" && path == "offers" -> 200 to listOffers(onboarded(r))
            m == "POST" && p.size == 3 && p[0] == "offers" && p[2] == "accept" -> 200 to accept(onboarded(r), p[1])
            m == "POST" && p.size == 3 && p[0] == "offers" && p[2] == "reject" -> 204 to reject(onboarded(r), p[1])
            m == "GET" && path == "orders/active" -> 200 to json("order" to activeOrder(onboarded(r))?.let { orderJson(it) })
            m == "GET" && path == "orders" -> 200 to history(onboarded(r), req.query["page"])
            m == "GET" && p.size == 2 && p[0] == "orders" -> 200 to orderJson(ownOrder(onboarded(r), p[1]))
            m == "POST" && p.size == 3 && p[0] == "orders" && p[2] == "pickup" -> 200 to pickup(ownOrder(onboarded(r), p[1]), req.body())
            m == "POST" && p.size == 3 && p[0] == "orders" && p[2] == "deliver" -> 200 to deliver(ownOrder(onboarded(r), p[1]), req.body())
            m == "GET" && path == "earnings" -> 200 to earnings(onboarded(r), req.query["from"], req.query["to"])
            else -> notFound()
        }
    }

    private fun authed(req: Req): Rider {
        val token = req.auth?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
        val riderId = token?.let { accessTokens[it]?.first } ?: fail(401, "UNAUTHORIZED", "Sign in again")
        return riders.getValue(riderId)
    }

    private fun onboarded(r: Rider): Rider =
        if (r.name == null) fail(404, "RIDER_NOT_ONBOARDED", "Complete your rider profile first") else r

    // ── Sign-in ───────────────────────────────────────────────────────────────

    private fun requestOtp(b: JsonObject): JsonElement {
        val phone = b.str("phone")?.takeIf { it.length >= 10 && it.all(Char::isDigit) }
            ?: fail(400, "INVALID_PHONE", "Enter a valid phone number")
        val code = (random.nextInt(900_000) + 100_000).toString()
        codes[phone] = code
        usedCodes.remove(phone)
        println("[stub] OTP for $phone: $code")
        return json("status" to "sent")
    }

    private fun verifyOtp(b: JsonObject): JsonElement {
        val phone = b.str("phone").orEmpty()
        val code = codes[phone]
        if (code == null || phone in usedCodes || b.str("otp") != code) fail(400, "INVALID_OTP", "Wrong code")
        usedCodes += phone
        val riderId = riderByPhone.getOrPut(phone) { "rider-${++seq}" }
        riders.getOrPut(riderId) { Rider(riderId, phone) }
        val access = token()
        val refresh = token()
        refreshTokens[refresh] = riderId
        accessTokens[access] = riderId to refresh
        return json("access_token" to access, "refresh_token" to refresh)
    }

    private fun logout(b: JsonObject): JsonElement {
        val refresh = b.str("refresh_token") ?: fail(400, "VALIDATION", "refresh_token is required")
        refreshTokens.remove(refresh)
        accessTokens.values.removeAll { it.second == refresh }
        return json("status" to "ok")
    }

    // ── Uploads ───────────────────────────────────────────────────────────────

    private fun presign(r: Rider, b: JsonObject): JsonElement {
        val purpose = b.str("purpose")?.takeIf { it.isNotBlank() } ?: fail(400, "VALIDATION", "purpose is required")
        val key = "upl-${token().take(16)}"
        uploads[key] = Upload(key, purpose, r.id)
        return json("upload_url" to "http://127.0.0.1:${server!!.address.port}/v1/uploads/$key", "file_key" to key)
    }

    private fun putUpload(key: String, req: Req): JsonElement {
        val up = uploads[key] ?: fail(404, "NOT_FOUND", "No such upload")
        if (req.bytes.isEmpty()) fail(400, "VALIDATION", "The upload is empty")
        up.size = req.bytes.size.toLong()
        up.contentType = req.contentType
        return json("status" to "ok")
    }

    // ── Profile and KYC ───────────────────────────────────────────────────────

    private fun createProfile(r: Rider, b: JsonObject): JsonElement {
        if (r.name != null) fail(409, "PROFILE_EXISTS", "Your profile already exists")
        val name = b.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: fail(400, "VALIDATION", "Enter your name")
        r.vehicleType = b.str("vehicle_type")?.takeIf { it.isNotBlank() } ?: fail(400, "VALIDATION", "Choose a vehicle type")
        r.vehicleNumber = b.str("vehicle_number")
        r.license = b.str("driving_license_no")
        r.name = name
        return riderJson(r)
    }

    private fun updateProfile(r: Rider, b: JsonObject): JsonElement {
        if ("name" in b) r.name = b.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: fail(400, "VALIDATION", "Enter your name")
        if ("vehicle_type" in b) r.vehicleType = b.str("vehicle_type")?.takeIf { it.isNotBlank() } ?: fail(400, "VALIDATION", "Choose a vehicle type")
        if ("vehicle_number" in b) r.vehicleNumber = b.str("vehicle_number")
        if ("driving_license_no" in b) r.license = b.str("driving_license_no")
        return riderJson(r)
    }

    private fun savePayoutAccount(r: Rider, b: JsonObject): JsonElement {
        val holder = b.str("account_holder")?.trim().orEmpty()
        val number = b.str("account_number").orEmpty()
        val ifsc = b.str("ifsc").orEmpty()
        when {
            holder.isEmpty() -> fail(400, "VALIDATION", "Enter the account holder's name")
            !number.matches(Regex("\\d{6,18}")) -> fail(400, "VALIDATION", "The account number must be 6 to 18 digits")
            !ifsc.matches(Regex("[A-Z]{4}0[A-Z0-9]{6}")) -> fail(400, "VALIDATION", "Enter a valid IFSC, like ABCD0123456")
        }
        return payoutAccountJson(PayoutAccount(holder, number, ifsc).also { r.payoutAccount = it })
    }

    private fun requiredDocs(r: Rider) =
        if (r.vehicleType == "bicycle") listOf("aadhaar", "selfie") else listOf("aadhaar", "selfie", "driving_license", "vehicle_rc")

    private fun addDocument(r: Rider, b: JsonObject): JsonElement {
        val type = b.str("doc_type")?.takeIf { it in DOC_TYPES } ?: fail(400, "VALIDATION", "Unknown document type")
        val up = b.str("file_key")?.let { uploads[it] }?.takeIf { it.owner == r.id && it.size > 0 }
            ?: fail(400, "UPLOAD_MISSING", "Upload the file before adding the document")
        val doc = r.docs[type]?.apply { fileKey = up.key; status = "uploaded" } ?: Doc("doc-${++seq}", type, up.key, "uploaded")
        r.docs[type] = doc
        return docJson(doc)
    }

    /** The review's stand-in: approves once every required document is there and none is rejected. */
    private fun submitKyc(r: Rider): JsonElement {
        val lacking = requiredDocs(r).filter { r.docs[it] == null || r.docs[it]!!.status == "rejected" }
        if (lacking.isNotEmpty()) fail(400, "KYC_INCOMPLETE", "Upload ${lacking.joinToString(", ") { it.replace('_', ' ') }} first")
        r.docs.values.forEach { it.status = "approved" }
        r.kycStatus = "approved"
        return json("kyc_status" to r.kycStatus)
    }

    // ── Status and location ───────────────────────────────────────────────────

    private fun setStatus(r: Rider, b: JsonObject): JsonElement {
        val online = b.bool("is_online") ?: fail(400, "VALIDATION", "is_online is required")
        val lat = b.num("lat")
        val lng = b.num("lng")
        if (online && r.kycStatus != "approved") fail(403, "KYC_NOT_APPROVED", "Your KYC is not approved yet")
        if (online && (lat == null || lng == null)) fail(400, "VALIDATION", "Your location is needed to go online")
        if (lat != null && lng != null) { r.lat = lat; r.lng = lng }
        r.online = online
        return json("is_online" to r.online)
    }

    private fun postLocation(r: Rider, b: JsonObject): JsonElement? {
        if (!r.online) fail(409, "OFFLINE", "You are offline")
        val lat = b.num("lat") ?: fail(400, "VALIDATION", "lat is required")
        val lng = b.num("lng") ?: fail(400, "VALIDATION", "lng is required")
        r.pings += Ping(lat, lng, b.num("heading"), b.num("speed_mps"), b.num("accuracy_m"), clock())
        r.lat = lat
        r.lng = lng
        return null
    }

    // ── Offers ────────────────────────────────────────────────────────────────

    private fun listOffers(r: Rider): JsonElement {
        val now = clock()
        if (!r.online || activeOrder(r) != null) return json("items" to emptyList<Any>())
        val items = orders.values.filter { it.status == "open" && it.id !in r.rejected }.map { o ->
            val key = "${o.id}|${r.id}"
            val last = currentOffer[key]
            val offer = if (last != null && now < last.expiresAt) last else newOffer(o, r, (last?.n ?: 0) + 1, now)
            offerJson(offer, now)
        }
        return json("items" to items)
    }

    /** Prices an offer from the rider's position: [BASE_PAISE] plus [PER_KM_PAISE] per km of total distance. */
    private fun newOffer(o: Order, r: Rider, n: Int, now: Long): Offer {
        val pickup = round1(km(r.lat ?: o.shop.lat, r.lng ?: o.shop.lng, o.shop.lat, o.shop.lng))
        val trip = round1(km(o.shop.lat, o.shop.lng, o.lat, o.lng))
        val payout = BASE_PAISE + (PER_KM_PAISE * round1(pickup + trip)).roundToLong()
        val offer = Offer("${o.id}-${r.id}-$n", n, o, r.id, now + OFFER_SECONDS * 1000, pickup, trip, payout)
        offers[offer.id] = offer
        currentOffer["${o.id}|${r.id}"] = offer
        return offer
    }

    private fun accept(r: Rider, id: String): JsonElement {
        val offer = offers[id]?.takeIf { it.riderId == r.id && it.order.id !in r.rejected }
            ?: fail(404, "OFFER_NOT_FOUND", "This offer no longer exists")
        val now = clock()
        if (now >= offer.expiresAt) fail(409, "OFFER_EXPIRED", "This offer has expired")
        if (activeOrder(r) != null) fail(409, "ACTIVE_ORDER", "Finish your current delivery first")
        val o = offer.order
        if (o.status != "open") fail(409, "OFFER_TAKEN", "This order was taken by another rider")
        o.status = "assigned"
        o.riderId = r.id
        o.acceptedAt = now
        o.payoutPaise = offer.payoutPaise
        o.distanceKm = round1(offer.pickupKm + offer.tripKm)
        return json("order_id" to o.id)
    }

    private fun reject(r: Rider, id: String): JsonElement? {
        val offer = offers[id]?.takeIf { it.riderId == r.id } ?: fail(404, "OFFER_NOT_FOUND", "This offer no longer exists")
        r.rejected += offer.order.id
        return null
    }

    // ── Active order ──────────────────────────────────────────────────────────

    private fun activeOrder(r: Rider) = orders.values.firstOrNull { it.riderId == r.id && it.status in ACTIVE }

    private fun ownOrder(r: Rider, id: String) =
        orders[id]?.takeIf { it.riderId == r.id } ?: fail(404, "ORDER_NOT_FOUND", "No such order")

    private fun packed(o: Order) = clock() >= o.acceptedAt + o.shop.packingSeconds * 1000

    private fun nextStep(o: Order) = when (o.status) {
        "assigned" -> if (packed(o)) "enter_pickup_otp" else "go_to_store"
        "picked_up" -> "enter_delivery_otp"
        else -> "done"
    }

    /** Counts misses per order and step; the [MAX_MISSES]th miss locks that step. */
    private fun checkOtp(o: Order, step: String, given: String?, expected: String) {
        val misses = o.misses[step] ?: 0
        if (misses >= MAX_MISSES) fail(423, "OTP_LOCKED", "Too many wrong codes")
        if (given == expected) return
        o.misses[step] = misses + 1
        if (misses + 1 >= MAX_MISSES) fail(423, "OTP_LOCKED", "Too many wrong codes")
        val left = MAX_MISSES - misses - 1
        fail(400, "INVALID_OTP", "Wrong code, $left ${if (left == 1) "try" else "tries"} left")
    }

    private fun pickup(o: Order, b: JsonObject): JsonElement {
        if (o.status != "assigned") fail(409, "ALREADY_PICKED_UP", "This order is already picked up")
        if (!packed(o)) fail(409, "NOT_READY", "The shop is still packing this order")
        checkOtp(o, "pickup", b.str("otp"), o.pickupOtp)
        o.status = "picked_up"
        return json("status" to o.status)
    }

    private fun deliver(o: Order, b: JsonObject): JsonElement {
        if (o.status == "assigned") fail(409, "NOT_PICKED_UP", "Pick the order up first")
        if (o.status != "picked_up") fail(409, "ALREADY_DELIVERED", "This order is already delivered")
        checkOtp(o, "deliver", b.str("otp"), o.deliveryOtp)
        o.status = "delivered"
        o.deliveredAt = clock()
        return json("status" to o.status)
    }

    // ── History and earnings ──────────────────────────────────────────────────

    private fun delivered(r: Rider) = orders.values.filter { it.riderId == r.id && it.status == "delivered" }

    private fun history(r: Rider, pageParam: String?): JsonElement {
        val page = (pageParam ?: "1").toIntOrNull()?.takeIf { it >= 1 } ?: fail(400, "VALIDATION", "page must be 1 or more")
        val items = delivered(r).sortedByDescending { it.deliveredAt }.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map {
            json("id" to it.id, "order_no" to it.orderNo, "status" to it.status, "payout_paise" to it.payoutPaise,
                "distance_km" to it.distanceKm, "delivered_at" to Instant.ofEpochMilli(it.deliveredAt).toString(),
                "shop_name" to it.shop.name)
        }
        return json("items" to items)
    }

    private fun earnings(r: Rider, fromParam: String?, toParam: String?): JsonElement {
        val (from, to) = try {
            LocalDate.parse(fromParam.orEmpty()) to LocalDate.parse(toParam.orEmpty())
        } catch (e: DateTimeParseException) {
            fail(400, "VALIDATION", "from and to must be dates like 2025-01-31")
        }
        if (from > to) fail(400, "VALIDATION", "from must not be after to")
        val zone = ZoneId.systemDefault()
        fun day(t: Long) = Instant.ofEpochMilli(t).atZone(zone).toLocalDate()
        val done = delivered(r).filter { day(it.deliveredAt) in from..to }
        val daily = done.groupBy { day(it.deliveredAt) }.toSortedMap().map { (d, os) ->
            json("day" to d.toString(), "deliveries" to os.size, "earnings_paise" to os.sumOf { it.payoutPaise },
                "distance_km" to round1(os.sumOf { it.distanceKm }), "cash_collected_paise" to os.sumOf { it.cashPaise },
                "settled_paise" to os.filter { it.settledBy != null }.sumOf { it.payoutPaise })
        }
        val payouts = r.payouts.filter { day(it.paidAt) in from..to }.map {
            json("id" to it.id, "amount_paise" to it.amountPaise, "method" to it.method, "reference" to it.reference,
                "paid_at" to Instant.ofEpochMilli(it.paidAt).toString())
        }
        return json(
            "deliveries" to done.size,
            "earnings_paise" to done.sumOf { it.payoutPaise },
            "distance_km" to round1(done.sumOf { it.distanceKm }),
            "cash_collected_paise" to done.sumOf { it.cashPaise },
            "unsettled_paise" to done.filter { it.settledBy == null }.sumOf { it.payoutPaise },
            // No ratings are recorded here, so the average of none is 0.
            "rating_avg" to 0.0,
            "daily" to daily,
            "payouts" to payouts,
        )
    }

    // ── JSON shapes ───────────────────────────────────────────────────────────

    private fun riderJson(r: Rider) = json(
        "id" to r.id, "name" to r.name, "phone" to r.phone, "vehicle_type" to r.vehicleType,
        "vehicle_number" to r.vehicleNumber, "driving_license_no" to r.license, "kyc_status" to r.kycStatus,
        // The review's stand-in never rejects, so there is no reason to give.
        "kyc_rejection_reason" to null, "is_online" to r.online, "rating_avg" to 0.0,
        "kyc_documents" to r.docs.values.map { docJson(it) },
        "payout_account" to r.payoutAccount?.let { payoutAccountJson(it) },
    )

    private fun docJson(d: Doc) = json("id" to d.id, "doc_type" to d.type, "status" to d.status, "file_key" to d.fileKey)

    private fun payoutAccountJson(a: PayoutAccount) =
        json("account_holder" to a.holder, "account_last4" to a.number.takeLast(4), "ifsc" to a.ifsc)

    private fun offerJson(f: Offer, now: Long): JsonElement {
        val o = f.order
        return json(
            "id" to f.id, "order_id" to o.id, "order_no" to o.orderNo, "payout_paise" to f.payoutPaise,
            "pickup_distance_km" to f.pickupKm, "trip_distance_km" to f.tripKm, "total_distance_km" to round1(f.pickupKm + f.tripKm),
            "expires_in_seconds" to ((f.expiresAt - now + 999) / 1000).toInt(),
            "merchant_name" to o.shop.name, "merchant_address" to o.shop.address,
            "merchant_lat" to o.shop.lat, "merchant_lng" to o.shop.lng,
            "customer_lat" to o.lat, "customer_lng" to o.lng, "customer_area" to o.city,
            "payment_method" to o.paymentMethod, "cash_to_collect_paise" to o.cashPaise,
            "item_count" to o.items.sumOf { it.qty },
        )
    }

    private fun orderJson(o: Order) = json(
        "id" to o.id, "order_no" to o.orderNo, "status" to o.status, "payment_method" to o.paymentMethod,
        "total_amount_paise" to o.totalPaise, "delivery_pin_lat" to o.lat, "delivery_pin_lng" to o.lng,
        "delivery_address" to json("line1" to o.line1, "landmark" to o.landmark, "city" to o.city, "pincode" to o.pincode),
        "customer_note" to o.note,
        "merchant" to json("shop_name" to o.shop.name, "address_text" to o.shop.address,
            "pin_lat" to o.shop.lat, "pin_lng" to o.shop.lng, "phone" to o.shop.phone),
        "customer" to json("name" to o.customerName, "phone" to o.customerPhone),
        "items" to o.items.map { json("name" to it.name, "qty" to it.qty, "price_paise" to it.pricePaise) },
        "payout_paise" to o.payoutPaise, "cash_to_collect_paise" to o.cashPaise, "next_step" to nextStep(o),
    )

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun fail(status: Int, code: String, message: String): Nothing = throw ApiError(status, code, message)

    private fun notFound(): Nothing = fail(404, "NOT_FOUND", "No such endpoint")

    private fun token(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun json(vararg pairs: Pair<String, Any?>) = JsonObject(pairs.associate { it.first to element(it.second) })

    private fun element(v: Any?): JsonElement = when (v) {
        null -> JsonNull
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is List<*> -> JsonArray(v.map { element(it) })
        else -> error("Can't write $v as JSON")
    }

    private fun JsonObject.str(k: String): String? = (this[k] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content
    private fun JsonObject.num(k: String): Double? = (this[k] as? JsonPrimitive)?.doubleOrNull
    private fun JsonObject.bool(k: String): Boolean? = (this[k] as? JsonPrimitive)?.booleanOrNull
    private fun JsonObject.s(k: String): String = getValue(k).jsonPrimitive.content
    private fun JsonObject.d(k: String): Double = s(k).toDouble()

    private fun round1(x: Double) = (x * 10).roundToLong() / 10.0

    /** Great-circle distance in km. */
    private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
        return 2 * EARTH_KM * asin(sqrt(a))
    }

    private companion object {
        const val OFFER_SECONDS = 60L
        const val BASE_PAISE = 2000L
        const val PER_KM_PAISE = 800.0
        const val MAX_MISSES = 5
        const val PAGE_SIZE = 20
        const val EARTH_KM = 6371.0
        val DOC_TYPES = setOf("aadhaar", "selfie", "driving_license", "vehicle_rc")
        val ACTIVE = setOf("assigned", "picked_up")
    }
}

/** Runs the stub alone on 127.0.0.1:<args[0]> (default 8080) until the process is stopped. */
fun main(args: Array<String>) {
    val url = ApiStub().start(args.firstOrNull()?.toInt() ?: 8080)
    println("[stub] serving $url")
    Thread.currentThread().join()
}
