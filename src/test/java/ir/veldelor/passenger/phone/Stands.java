package ir.veldelor.passenger.phone;

import ir.fennolin.psp.fanapinapppayment.request.PaymentRequester;
import ir.veldelor.passenger.network.ApiConstant;
import ir.veldelor.passenger.stub.AppServer;
import ir.veldelor.passenger.stub.DriverStandIn;

import java.util.function.BiConsumer;

/**
 * The server and drivers' stand-ins (stubs/server) on this machine, started once a JVM, and the
 * settings that point the app at them.
 */
public class Stands {

    private static Stands running;

    public final AppServer server;
    private final String broker = System.getProperty("phone.broker", "tcp://127.0.0.1:1883");
    private DriverStandIn drivers;
    /** Where the server's SMS gateway sends its messages: the phone's radio. */
    public volatile BiConsumer<String, String> onSms = (from, body) -> { };
    /** The SMS held back while the SMS gateway is off (`server sms off`). */
    private java.util.List<String[]> held;

    private Stands(AppServer server) {
        this.server = server;
        server.setSmsListener(this::sms);
    }

    private synchronized void sms(String from, String body) {
        if (held != null) held.add(new String[]{from, body});
        else onSms.accept(from, body);
    }

    /** The SMS gateway on (what it held back goes out) or off (it holds the SMS back). */
    private synchronized void sms(boolean on) {
        java.util.List<String[]> was = held;
        held = on ? null : was != null ? was : new java.util.ArrayList<>();
        if (on && was != null) for (String[] m : was) onSms.accept(m[0], m[1]);
    }

    public static synchronized Stands start() throws Exception {
        if (running == null) {
            running = new Stands(new AppServer(0, System.getProperty("phone.broker", "tcp://127.0.0.1:1883")).start());
        }
        ApiConstant.HTTP_VELDELOR_URL = running.server.root() + "api/v1/";
        ApiConstant.IMAGE_URL = running.server.root();
        // outside addresses go to the server stand-in, which answers only the Play services APK host (HTTPS,
        // with the stand-in's certificate, which the phone trusts)
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + running.server.port());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + running.server.tunnelPort());
        System.setProperty("javax.net.ssl.trustStore", "stubs/certs/trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        PaymentRequester.PSP_HOST = "http://127.0.0.1:" + running.server.port();
        System.setProperty(com.cyvirel.sdk.payment.PaymentConfig.SERVER_URL_PROPERTY, running.server.root() + "cyvirel/ws");
        return running;
    }

    /** A phone (with Play services or not) whose radio gets the server's SMS. */
    public Phone phone(boolean playServices) {
        Phone phone = new Phone(playServices);
        onSms = phone::receive;
        server.setCallListener((mobile, code) -> phone.out.println("phone: voice call to " + mobile + ", the code read out: " + code));
        phone.browser = this::page;
        return phone;
    }

    /** The page of a link to the app's site (ApiConstant.PAYMENT_URL), as the server stand-in serves it. */
    String page(android.net.Uri link) {
        if (!link.toString().startsWith(ApiConstant.PAYMENT_URL) && !link.toString().startsWith(server.root())) return "(not this server's page)";
        String path = link.getEncodedPath() + (link.getEncodedQuery() == null ? "" : "?" + link.getEncodedQuery());
        try (java.io.InputStream in = new java.net.URL(server.root() + path.substring(1)).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "(page failed: " + e + ")";
        }
    }

    /** The drivers' side, on the broker (started on first use). */
    public synchronized DriverStandIn drivers() throws Exception {
        if (drivers == null) drivers = new DriverStandIn(server, broker);
        return drivers;
    }

    /** A setting of the server stand-in, as typed in the start: update URL optional|force|none, offline, online,
     * credit MOBILE AMOUNT, card MOBILE PAN, sms off|on (off holds the SMS back; on sends what was held). */
    public void server(String command) throws Exception {
        String[] w = command.trim().split("\\s+");
        switch (w[0]) {
            case "update": server.setUpdate(w[w.length - 1].equals("none") ? null : w[1], w[w.length - 1].equals("force")); break;
            case "offline": server.reachable(false); break;
            case "online": server.reachable(true); break;
            case "credit": server.credit(w[1], Integer.parseInt(w[2])); break;
            case "card": server.addCard(w[1], w[2]); break;
            case "sms": sms(w[1].equals("on")); break;
            default: throw new IllegalArgumentException("server " + command);
        }
    }

    /** A driver's action, as typed in the start: accept, arrive, start, end, cancel, chat TEXT, move LAT LON. */
    public void driver(String command) throws Exception {
        String[] w = command.trim().split(" ", 2);
        switch (w[0]) {
            case "accept": drivers().accept(); break;
            case "arrive": drivers().arrive(); break;
            case "start": drivers().start(); break;
            case "end": drivers().end(); break;
            case "cancel": drivers().cancelByDriver(); break;
            case "nodriver": drivers().noDriver(); break;
            case "expire": drivers().expire(); break;
            case "chat": drivers().chat(w[1]); break;
            case "move": drivers().move(Double.parseDouble(w[1].split(" ")[0]), Double.parseDouble(w[1].split(" ")[1])); break;
            default: throw new IllegalArgumentException("driver " + command);
        }
    }
}
