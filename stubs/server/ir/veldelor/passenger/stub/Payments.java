// Stand-in for the backend's credit and payment services (transaction/*, creditPriceType) and for
// the billing side: the web pay page (PAYMENT_URL pay/), USSD, the card-payment SDK's gateway
// (/services/libsrv/*) and the com.cyvirel SDK server (/cyvirel/ws). Gateways never take money:
// every payment through them stays unpaid; only rider credit pays.
package ir.veldelor.passenger.stub;

import com.google.gson.*;
import java.nio.charset.*;
import java.security.*;
import java.util.*;
import static ir.veldelor.passenger.stub.AppServer.*;



/**
 * Keeps every transaction in one in-memory list, with ids of 9000 plus the list size plus 1. The
 * only path that records a payment as paid is transaction/creditPay, which takes the amount still
 * due from the rider's credit. Every gateway route (makeRequest, increaseCredit, the pay page, the
 * card gateway and the SDK) only creates or reports unpaid transactions. transaction/payCallback
 * always ends in an ApiError, and the card gateway always answers with resCode "51" and no
 * reference number. Lookups through find accept only the calling rider's own transactions.
 */
final class Payments {

    static final int HOST_ID = 1460;

    static final class Tx {
        long id, riderId, created = now();
        int amount, bankId;
        String tripKey, type;
        boolean paid;
    }

    private final AppServer s;
    final List<Tx> txs = new ArrayList<>();
    final Map<String, List<JsonObject>> cards = new HashMap<>();
    final Set<String> sdkRegistered = new HashSet<>();
    private int cardIds;

    Payments(AppServer s) { this.s = s; }

    Tx tx(long riderId, int amount, int bankId, String tripKey, String type, boolean paid) {
        Tx t = new Tx();
        t.id = 9000 + txs.size() + 1;
        t.riderId = riderId;
        t.amount = amount;
        t.bankId = bankId;
        t.tripKey = tripKey;
        t.type = type;
        t.paid = paid;
        txs.add(t);
        return t;
    }

    private Tx find(AppServer.Rider r, String id) {
        for (Tx t : txs) if (("" + t.id).equals(id) && t.riderId == r.id) return t;
        throw new ApiError(404, 3021, "تراکنش یافت نشد");
    }

    static JsonObject receipt(Tx t) {
        String st = t.paid ? "پرداخت شده" : "پرداخت نشده";
        return obj("id", t.id, "createdTimeFa", Trips.fa(t.created), "invoiceDateFa", Trips.fa(t.created), "referenceId", t.paid ? "R" + t.id : "",
                "success", t.paid, "amountStr", money(t.amount), "amountTomanStr", money(t.amount) + " تومان",
                "amountTomanNoSignStr", money(t.amount), "statusStr", st, "resultStr", st, "noteVeldelor", t.type.substring(1));
    }

    static String sign(String data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** The host data signature the SDK checks (HostVerifier): HMAC-SHA256 keyed by the host security token (the mobile), Base64. */
    static String hostSign(String token, String data) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(token.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private JsonObject hostInfo(AppServer.Rider r, Tx t) throws Exception {
        String hreq = AppServer.GSON.toJson(obj("mobile", r.mobile, "amount", t == null ? 0 : t.amount, "tranId", t == null ? 0 : t.id));
        return obj("hostId", HOST_ID, "hostTranId", t == null ? 0 : t.id, "hreq", hreq, "hsign", hostSign(r.mobile, hreq), "ver", "1.9.2");
    }

    private JsonObject sdkAnswer(JsonObject q) {
        int op = q.has("op") ? q.get("op").getAsInt() : 0;
        String mobile = str(q, "mobile");
        if (op == 101 || op == 102) {
            if (mobile == null || mobile.isEmpty()) return obj("status", 1101, "message", "mobile is missing");
            sdkRegistered.add(mobile);
            return obj("status", 0, "message", "registered", "city", GeoData.CITY,
                    "latitude", GeoData.lat(GeoData.PLACES[0]), "longitude", GeoData.lon(GeoData.PLACES[0]));
        }
        if (op == 103 || op == 104) return obj("status", 0, "message", "ok");
        if (op == 201) {
            if (!sdkRegistered.contains(mobile)) return obj("status", 1102, "message", "not registered");
            JsonObject b = q.getAsJsonObject("body");
            return obj("status", 1200, "message", "payment not done", "uniqueTranId", b == null || !b.has("host_tran_id") ? 0 : b.get("host_tran_id").getAsLong());
        }
        return obj("status", 1000, "message", "unknown op " + op);
    }

    /** Saves a card for the user as the gateway lists it: a numeric id and the PAN masked to 16 characters. */
    void card(String user, String pan) {
        List<JsonObject> list = cards.computeIfAbsent(user, k -> new ArrayList<>());
        String masked = pan.substring(0, 6) + "******" + pan.substring(12, 16);
        if (list.stream().noneMatch(c -> c.get("pan").getAsString().equals(masked))) list.add(obj("id", "" + (++cardIds), "pan", masked));
    }

    private JsonObject cardGateway(String op, JsonObject q) {
        String user = str(q, "userId") != null ? str(q, "userId") : str(q, "userMobile");
        List<JsonObject> list = cards.computeIfAbsent(user == null ? "" : user, k -> new ArrayList<>());
        if (op.equals("getCards")) return obj("resCode", "0", "flgPayvand", 0, "manaPayCardsList", arr(list));
        if (op.equals("delCards")) {
            boolean gone = list.removeIf(c -> c.get("id").getAsString().equals(str(q, "cardId")));
            return obj("resCode", gone ? "0" : "1", "flgPayvand", 0, "manaPayCardsList", arr(list));
        }
        String pan = str(q, "pan") == null ? "" : str(q, "pan").replaceAll("\\D", "");
        if (pan.length() >= 16) card(user, pan);
        return obj("resCode", "51", "message", "پرداخت انجام نشد", "uuid", str(q, "uuid"), "amount", str(q, "amount"),
                "transDate", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date()), "referenceNumber", "");
    }

    void routes() {
        s.api("GET", "creditPriceType/pair/", q -> {
            JsonArray a = new JsonArray();
            for (int v : new int[]{10000, 20000, 50000, 100000}) a.add(obj("id", v, "name", money(v) + " تومان"));
            return a;
        });
        s.api("GET", "transaction/search/", q -> {
            AppServer.Rider r = q.me();
            List<JsonObject> l = new ArrayList<>();
            int total = 0;
            // offset counts pages of max, as the app sends it
            long off = q.ql("offset", 0), max = q.ql("max", 20);
            for (int i = txs.size() - 1; i >= 0; i--) {
                Tx t = txs.get(i);
                if (t.riderId != r.id || total++ < off * max || l.size() >= max) continue;
                boolean credit = t.type.startsWith("+");
                l.add(obj("id", t.id, "amount", t.amount, "invoiceDate", t.created, "state", t.paid ? 1 : 0, "transactionType", t.bankId,
                        "shebaState", 0, "driver", false, "success", t.paid, "role", 0, "typeStr", t.type.substring(1),
                        "createdTimeFa", Trips.fa(t.created).replace(' ', '-'), "invoiceDateFa", Trips.fa(t.created),
                        "amountStr", (credit ? "" : "-") + money(t.amount), "amountStrSign", (credit ? "+" : "-") + money(t.amount),
                        "statusStr", t.paid ? "موفق" : "ناموفق", "noteVeldelor", t.type.substring(1), "mobileNumber", r.mobile));
            }
            return obj("total", total, "result", arr(l));
        });
        s.api("POST", "transaction/creditPay/", q -> {
            AppServer.Rider r = q.me();
            Trips.Trip t = s.trips.byKey(q.s("tripKey") == null ? "" : q.s("tripKey"));
            if (t == null || t.riderId != r.id) throw new ApiError(404, 3021, "تراکنش یافت نشد");
            if (t.payed) throw new ApiError(406, 4032, "این پرداخت قبلا تکمیل شده است");
            int due = t.fare - t.paid;
            if (r.credit < due) throw new ApiError(406, 6001, "اعتبار شما کافی نیست");
            r.credit -= due;
            t.paid += due;
            t.payed = true;
            t.tUpd = now();
            s.channel.send(r.id, "TRIP_PAYED", AppServer.GSON.toJson(s.trips.json(t)));
            return receipt(tx(r.id, due, 0, t.key, "-پرداخت سفر از اعتبار", true));
        });
        s.api("POST", "transaction/increaseCredit/", q -> {
            AppServer.Rider r = q.me();
            Tx t = tx(r.id, q.body.get("amount").getAsInt(), 524, q.s("key"), "+افزایش اعتبار (USSD)", false);
            return obj("id", t.id, "name", "*780*" + HOST_ID + "*" + t.id + "*" + t.amount + "#");
        });
        s.api("POST", "transaction/makeRequest/", q -> {
            AppServer.Rider r = q.me();
            int bank = q.body.has("bankId") ? q.body.get("bankId").getAsInt() : 0;
            String key = q.s("tripKey") == null || q.s("tripKey").isEmpty() ? null : q.s("tripKey");
            Tx t = tx(r.id, Integer.parseInt(q.s("amount")), bank, key, key == null ? "+افزایش اعتبار" : "-پرداخت سفر", false);
            return put(hostInfo(r, t), "uuid", t.id, "userMobile", r.mobile, "amount", "" + t.amount, "merchantId", "" + HOST_ID,
                    "terminalId", "" + (HOST_ID + 1), "companyId", "" + HOST_ID, "sign", sign(t.id + r.mobile + t.amount));
        });
        s.api("POST", "transaction/registerAsanPardakht/", q -> hostInfo(q.me(), null));
        s.api("POST", "transaction/notifyResult/", q -> {
            AppServer.Rider r = q.me();
            for (int i = txs.size() - 1; i >= 0; i--) if (txs.get(i).riderId == r.id && !txs.get(i).paid) return receipt(txs.get(i));
            throw new ApiError(404, 3021, "تراکنش یافت نشد");
        });
        s.api("POST", "transaction/payCallback/", q -> {
            Tx t = find(q.me(), q.q("tid"));
            if (t.paid) throw new ApiError(406, 4032, "این پرداخت قبلا تکمیل شده است");
            if (now() - t.created > 600) throw new ApiError(406, 4113, "زمان پرداخت به پایان رسیده است");
            throw new ApiError(406, 4112, "پرداخت انجام نشده است");
        });
        s.api("POST", "transaction/getFactor/([^/]+)/", q -> receipt(find(q.me(), q.g(1))));
        s.on("GET", "/pay/", q -> {
            AppServer.Rider r = s.riders.get(q.q("mobile") == null ? "" : q.q("mobile"));
            if (r == null) throw new ApiError(404, 4004, "کاربری یافت نشد");
            Tx t = tx(r.id, Integer.parseInt(q.q("amount")), (int) q.ql("bankId", 521), q.q("tripkey"), "+پرداخت اینترنتی", false);
            String html = "<html><body><h1>Payment " + t.id + "</h1><p>Amount " + money(t.amount) + " for " + r.mobile
                    + "</p><p id='status'>NOT PAID: the bank gateway is not available.</p>"
                    + "<a id='return' href='veldelor://payment?transactionId=" + t.id + "'>Back to the app</a></body></html>";
            return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.on("POST", "/services/libsrv/(getCards|thirdparty|delCards)", q -> cardGateway(q.g(1), q.body));
        s.on("POST", "/cyvirel/ws", q -> sdkAnswer(q.body));
    }
}
