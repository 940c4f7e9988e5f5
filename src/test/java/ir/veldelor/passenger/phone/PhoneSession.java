package ir.veldelor.passenger.phone;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the app on a phone under Robolectric, used by typed commands, with the
 * server and the drivers' stand-ins on this machine. `help` lists the commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {

    static final String HELP = "commands: launch, open CLASS, tap ID|TEXT (ID#N|TEXT#N: the n-th of several), type ID|HINT [TEXT],"
            + " pick ID VALUE|TEXT, swipe ID DX, scroll ID, back, return, map LAT LON, location LAT LON, sms FROM TEXT, link URL,"
            + " speak TEXT, image FILE, wait MS, driver accept|arrive|start|end|cancel|nodriver|expire|chat TEXT|move LAT LON,"
            + " server update URL optional|force|none, server offline|online, server credit MOBILE AMOUNT, server card MOBILE PAN,"
            + " server sms off|on, allow, deny (the app's permission request), screen, shot FILE, quit";

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(PhoneSession.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        Stands stands = Stands.start();
        // Play services are on unless the system property phone.noPlayServices is "true", as
        // Boolean.getBoolean reads it.
        Phone phone = stands.phone(!Boolean.getBoolean("phone.noPlayServices"));
        phone.smsDelayMs = 1000;
        phone.launch().waitMs(3000);
        System.out.println(phone.screen());
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        java.util.concurrent.BlockingQueue<String> lines = new java.util.concurrent.LinkedBlockingQueue<>();
        // readLine blocks, so reading runs on its own thread. At end of input, or when reading
        // fails, it queues "quit" so the loop ends instead of waiting forever.
        Thread reader = new Thread(() -> {
            try {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (java.io.IOException ignored) {
            }
            lines.add("quit");
        });
        // As a daemon it does not keep the JVM alive after the session returns.
        reader.setDaemon(true);
        reader.start();
        for (String line; !(line = next(phone, lines)).trim().equals("quit"); ) {
            // Only the first word picks the command; rest keeps everything after the first space,
            // e.g. "wait 500" gives w[0] "wait" and rest "500".
            String[] w = line.trim().split(" ", 2);
            String rest = w.length > 1 ? w[1] : "";
            try {
                switch (w[0]) {
                    case "launch":
                        // Finishes the foreground activity and settles, repeating until none is
                        // left, so launch starts on an empty stack.
                        for (android.app.Activity a; (a = phone.foreground()) != null; phone.settle()) a.finish();
                        phone.launch();
                        break;
                    // Names starting with "ir." or "com." are used as given; others get the app's
                    // package, e.g. "open MainActivity" becomes
                    // ir.veldelor.passenger.MainActivity.
                    case "open": phone.open(new android.content.Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(),
                            rest.startsWith("ir.") || rest.startsWith("com.") ? rest : "ir.veldelor.passenger." + rest)); break;
                    case "tap": phone.tap(rest); break;
                    case "type":
                    case "pick":
                    case "swipe": {
                        String[] t = target(phone, rest);
                        if (w[0].equals("type")) phone.type(t[0], t[1]);
                        else if (w[0].equals("pick")) phone.pick(t[0], t[1]);
                        else phone.swipe(t[0], Float.parseFloat(t[1]));
                        break;
                    }
                    case "scroll": phone.scrollDown(rest); break;
                    case "back": phone.back(); break;
                    case "return": phone.returnToApp(); break;
                    case "map": phone.moveMap(num(rest, 0), num(rest, 1)); break;
                    case "location": phone.location(num(rest, 0), num(rest, 1)); break;
                    // Without a space after FROM, index 1 does not exist and the lookup throws,
                    // which the catch below prints as an error.
                    case "sms": phone.sms(rest.split(" ", 2)[0], rest.split(" ", 2)[1]); break;
                    case "link": phone.openLink(rest); break;
                    case "speak": phone.speak(rest); break;
                    case "image": phone.pickImage(new File(rest)); break;
                    case "wait": phone.waitMs(Long.parseLong(rest)); break;
                    case "driver": stands.driver(rest); break;
                    case "server": stands.server(rest); break;
                    case "shot": System.out.println("saved " + phone.screenshot(new File(rest))); break;
                    case "allow": phone.allow(); break;
                    case "deny": phone.deny(); break;
                    case "screen": break;
                    default: System.out.println(HELP);
                }
                phone.waitMs(300);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            System.out.println(phone.screen());
        }
    }

    /** The next command; until it comes the phone's time runs on (the app's timers, its MQTT keep-alive pings). */
    private static String next(Phone phone, java.util.concurrent.BlockingQueue<String> lines) throws InterruptedException {
        // Each empty poll of up to 20 ms is followed by 50 ms of phone time, so the app's timers
        // run while no command is typed.
        for (String line; ; phone.waitMs(50)) if ((line = lines.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS)) != null) return line;
    }

    /** The words split after the longest leading ones that name a view (a hint or a text may have spaces): {view, the rest}. */
    private static String[] target(Phone phone, String words) {
        String[] w = words.trim().split(" ");
        // Tries the longest run of leading words first and drops one word per round, down to two
        // words. The first run that phone.find matches is the view. E.g. "Promo code SAVE10" with
        // a view hinted "Promo code" gives {"Promo code", "SAVE10"}.
        for (int n = w.length; n > 1; n--) {
            String target = String.join(" ", java.util.Arrays.copyOf(w, n));
            if (phone.find(target) != null) return new String[]{target, words.trim().substring(target.length()).trim()};
        }
        // If no run of words matches, the first word alone names the view.
        return new String[]{w[0], words.trim().substring(w[0].length()).trim()};
    }

    private static double num(String words, int n) {
        // Takes the n-th whitespace-separated number, e.g. "35.7 51.4" with n = 1 gives 51.4.
        return Double.parseDouble(words.trim().split("\\s+")[n]);
    }
}
