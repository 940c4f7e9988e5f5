/*
 * Tracks a transaction id together with a deadline 3 * 60000 ms, that is three minutes, after a
 * given time.
 */
package ir.veldelor.passenger.classes.fields;

public class JiringServiceApiItem {

    private final long LOOP_MILLIS = 3 * 60000;
    private int jiringTransactionId;
    private long loopTime;

    public JiringServiceApiItem(int jiringTransactionId, long currentTime) {
        // Example: a current time of 1000 gives a loop time of 181000.
        this.loopTime = (3 * 60000) + currentTime;
        this.jiringTransactionId = jiringTransactionId;
    }

    public int getJiringTransactionId() {
        return jiringTransactionId;
    }

    public void setJiringTransactionId(int jiringTransactionId) {
        this.jiringTransactionId = jiringTransactionId;
    }

    public long getLoopTime() {
        return loopTime;
    }

    /**
     * Takes the current time, not the deadline itself, and adds the same three minutes.
     */
    public void setLoopTime(final long currentTime) {
        this.loopTime = (3 * 60000) + currentTime;
    }
}
