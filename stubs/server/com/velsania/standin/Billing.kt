// Billing stand-in for the mobile-money gateways network/PaymentManager.kt calls: PressoPay
// (pressopay.com), HarakaPay (harakapay.net), ZenoPay (zenoapi.com) and SonicPesa (api.sonicpesa.com).
// Creating an order checks the credentials and input and returns the order id in each gateway's shape;
// the status of every order stays as created (pending): nothing here takes a payment.
package com.velsania.standin

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.velsania.standin.StandInServer.Reply
import com.velsania.standin.StandInServer.json
import com.velsania.standin.StandInServer.str

object Billing {

    fun handle(ex: HttpExchange, host: String, path: String): Reply? {
        val header = { name: String -> ex.requestHeaders.getFirst(name).orEmpty() }
        return when (host) {
            "pressopay.com" -> when {
                header("X-Pressso-Key").isBlank() || header("X-Pressso-Signature").isBlank() ->
                    Reply(401, json("error" to "missing API key or signature"))
                path == "/api/v1/checkouts" && ex.requestMethod == "POST" -> {
                    val body = StandInServer.body(ex)
                    create("pressopay", body, "amountMinor", "buyerPhone") { order ->
                        Reply(201, json("status" to order.status, "reference" to order.id,
                            "data" to json("status" to order.status, "reference" to order.id)))
                    }
                }
                path.startsWith("/api/v1/payments/") -> status(path.removePrefix("/api/v1/payments/")) { order ->
                    json("status" to order.status, "reference" to order.id, "data" to json("status" to order.status, "reference" to order.id))
                }
                else -> null
            }
            "harakapay.net" -> when {
                header("Authorization").isBlank() -> Reply(401, json("success" to false, "message" to "missing token"))
                path == "/api/v1/transactions" && ex.requestMethod == "POST" ->
                    create("harakapay", StandInServer.body(ex), "amount", "phone") { order ->
                        Reply(200, json("success" to true, "message" to "Ombi la malipo limetumwa", "order_id" to order.id))
                    }
                path.startsWith("/api/v1/transactions/") -> status(path.removePrefix("/api/v1/transactions/")) { order ->
                    json("success" to true, "payment" to json("status" to order.status))
                }
                else -> null
            }
            "zenoapi.com" -> when {
                header("x-api-key").isBlank() -> Reply(401, json("status" to "error", "message" to "missing api key"))
                path == "/api/payments/mobile_money_tanzania" && ex.requestMethod == "POST" -> {
                    val body = StandInServer.body(ex)
                    create("zenopay", body, "amount", "buyer_phone", body.str("order_id")) { order ->
                        Reply(200, json("status" to "success", "message" to "Request in progress", "order_id" to order.id))
                    }
                }
                path == "/api/payments/order-status" -> status(StandInServer.query(ex)["order_id"].orEmpty()) { order ->
                    json("result" to "SUCCESS", "message" to "Order fetched", "data" to listOf(json("order_id" to order.id,
                        "payment_status" to order.status, "amount" to order.amount.toString(), "channel" to "MPESA-TZ",
                        "reference" to order.id)))
                }
                else -> null
            }
            "api.sonicpesa.com" -> when {
                header("X-API-KEY").isBlank() || header("X-SECRET-KEY").isBlank() ->
                    Reply(401, json("status" to "error", "message" to "missing keys"))
                path == "/api/v1/payment/create_order" && ex.requestMethod == "POST" ->
                    create("sonicpesa", StandInServer.body(ex), "amount", "buyer_phone") { order ->
                        Reply(200, json("status" to "success", "message" to "Order created", "data" to json("order_id" to order.id)))
                    }
                path == "/api/v1/payment/order_status" && ex.requestMethod == "POST" ->
                    status(StandInServer.body(ex).str("order_id").orEmpty()) { order ->
                        json("status" to "success", "message" to "Order status", "data" to json("payment_status" to order.status))
                    }
                else -> null
            }
            else -> null
        }
    }

    /** A new pending order from the request's amount and phone; a gateway may name its own order id. */
    private fun create(gateway: String, body: JsonObject, amountKey: String, phoneKey: String, ownId: String? = null,
                       reply: (StandInServer.Order) -> Reply): Reply {
        val amount = body.get(amountKey)?.asInt ?: 0
        val phone = body.str(phoneKey).orEmpty()
        if (amount <= 0 || !phone.matches(Regex("0?[67][0-9]{8}|255[67][0-9]{8}"))) {
            return Reply(400, json("status" to "error", "message" to "invalid amount or phone", "error" to "invalid amount or phone"))
        }
        return reply(StandInServer.newOrder(gateway, amount, phone, id = ownId))
    }

    private fun status(orderId: String, reply: (StandInServer.Order) -> Map<String, Any?>): Reply {
        val order = StandInServer.orders[orderId] ?: return Reply(404, json("status" to "error", "message" to "order not found"))
        return Reply(200, reply(order))
    }
}
