/*
 * Ten trip status constants, each with a fixed integer code from 210 to 240 that getValue returns.
 */
package ir.veldelor.passenger.enums;

public enum TripStatusIdEnum {
	TRIP_STATUS(210), TS_CALL(211),
	TS_ACCEPT(212), TS_ARRIVE(213),
	TS_START(214), TS_EDIT(215),
	TS_CANCELED(219), TS_CHAT(221),
	TS_CHAT_ACK(222), TS_COMPLETE(240);

	private int value;

	TripStatusIdEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
