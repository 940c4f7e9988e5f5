package ir.veldelor.passenger.phone;

import ir.veldelor.passenger.network.ApiConstant;
import ir.veldelor.passenger.stub.AppServer;

import java.util.function.BiConsumer;

/**
 * The server and drivers' stand-ins (stubs/server) on this machine, started once a JVM, and the
 * settings that point the app at them.
 */
public class Stands {

    private static Stands running;

    public final AppServer server;
    /** Where the server's SMS gateway sends its messages: the phone's radio. */
    public volatile BiConsumer<String, String> onSms = (from, body) -> { };

    private Stands(AppServer server) {
        this.server = server;
        server.setSmsListener((from, body) -> onSms.accept(from, body));
    }

    public static synchronized Stands start() throws Exception {
        if (running == null) {
            running = new Stands(new AppServer(0, System.getProperty("phone.broker", "tcp://127.0.0.1:1883")).start());
        }
        ApiConstant.HTTP_VELDELOR_URL = running.server.root() + "api/v1/";
        return running;
    }

    public void driver(String command) {
        throw new UnsupportedOperationException("drivers: " + command);
    }
}
