/*
 * Pairs a target id with an arbitrary object through plain getters and setters.
 */
package ir.veldelor.passenger.classes;

public class MapReverseModel {
    private int targetID;
    private Object obj;

    public int getTargetID() {
        return targetID;
    }

    public void setTargetID(int targetID) {
        this.targetID = targetID;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
