package ir.veldelor.passenger.classes;

import ir.veldelor.passenger.enums.BusActionEnum;

/**
 * Event posted on the Otto bus: what happened (action) and the value that goes with it (object,
 * may be null).
 */
public class OttoToken {
    private BusActionEnum action;
    private Object object;

    public OttoToken(BusActionEnum action, Object object) {
        this.action = action;
        this.object = object;
    }

    public BusActionEnum getAction() {
        return action;
    }

    public Object getObject() {
        return object;
    }
}
