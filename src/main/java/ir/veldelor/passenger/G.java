package ir.veldelor.passenger;

/**
 * The Application class named in the manifest. Its statics (DATA_FIELD, context, getBus(), ...)
 * are JApplication's, so the screens that use either name share one state and one bus.
 */
public class G extends JApplication {
}
