// Stand-in for the whole outside world of the app (backend HTTP server plus drivers over MQTT):
// starts AppServer and DriverStandIn together. main() also takes driver commands on stdin.
package ir.veldelor.passenger.stub;

import java.io.*;

public class StubServers {

    public final AppServer server;
    public final DriverStandIn driver;

    private StubServers(AppServer server, DriverStandIn driver) {
        this.server = server;
        this.driver = driver;
    }

    /** httpPort 0 = any free port; brokerUrl e.g. tcp://127.0.0.1:1883 (the riders' mqttUrl). */
    public static StubServers startAll(int httpPort, String brokerUrl) throws Exception {
        AppServer server = new AppServer(httpPort, brokerUrl).start();
        return new StubServers(server, new DriverStandIn(server, brokerUrl));
    }

    public void stop() throws Exception {
        driver.close();
        server.stop();
    }

    /** args: [httpPort] [brokerUrl]; stdin: a DriverStandIn method and its arguments, e.g. "accept", "chat hi", "move 35.7 51.4" */
    public static void main(String[] args) throws Exception {
        StubServers st = startAll(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "tcp://127.0.0.1:1883");
        st.server.setSmsListener((from, body) -> System.out.println("SMS from " + from + ": " + body));
        System.out.println("API " + st.server.root() + "api/v1/");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 2);
            try {
                if (w[0].equals("chat")) st.driver.chat(w[1]);
                else if (w[0].equals("move")) st.driver.move(Double.parseDouble(w[1].split(" ")[0]), Double.parseDouble(w[1].split(" ")[1]));
                else DriverStandIn.class.getMethod(w[0]).invoke(st.driver);
            } catch (Exception e) {
                System.out.println(e.getCause() != null ? e.getCause() : e);
            }
        }
    }
}
