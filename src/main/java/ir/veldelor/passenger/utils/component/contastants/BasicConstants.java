package ir.veldelor.passenger.utils.component.contastants;

public enum BasicConstants {

    /**
     * Font file under assets/fonts/ used by the custom edit texts.
     */
    CURRENT_FONT_NAME("IRANSans-Light.ttf");

    private String value;

    BasicConstants(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
