/*
 * Gives each bank constant a fixed integer code from 520 to 524, read through getValue().
 */
package ir.veldelor.passenger.enums;

public enum BankNameEnum {
    BANK(520),
    BANK_SAMAN(521),
    BANK_PASARGAD(522),
    BANK_ASAN(523),
    BANK_JIRING(524);

    private int value;

    BankNameEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
