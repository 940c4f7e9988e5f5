/*
 * Catalogs the application's error cases, and each constant pairs an HTTP status, a numeric error
 * code, a lookup key and a message. Two static lookups turn text back into a constant. get matches
 * a whole key, ignoring case, through a map built once when the class loads. getContains scans the
 * constants in declaration order and returns the first one whose key appears inside a larger text,
 * so the order of constants decides which one wins when keys overlap.
 */
package ir.veldelor.passenger.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Error codes are grouped by thousands: 1xxx with status 409 for duplicated UK_ keys, 2xxx with
 * 406 for FK_ keys, 3xxx and 4xxx for business and validation rules, 5001 for the server error,
 * 6001 for payment and 9xxx for the SSO_ constants.
 */
public enum ExceptionCodeEnum {

    /**
     * Keys in this group start with UK_ and are the substrings getContains looks for. A longer key
     * must be declared before any shorter key it contains. For example, uk_name_type_parent comes
     * before uk_name_type; otherwise text naming the longer one would match the shorter one first.
     */
    UK_NAME_TTPE_PARENT(409, 1007, "UK_name_type_parent", "name, type and parent combination is duplicated"),
    UK_NAME_TYPE(409, 1008, "UK_name_type", "name and type combination is duplicated"),
    UK_TIMEDAY_AREATRAFFICPLAN(409, 1009, "UK_timeDay_areaTrafficPlan", "timeday and area trafficplan combination is duplicated"),
    UK_AREA_TRAFFICPLAN(409, 1010, "UK_area_trafficPlan", "area and planType combination is duplicated"),
    UK_NAME_PARENT_ADMINDIVISION(409, 1011, "UK_name_parent_administrativeDivision", "name, parent and administrativeDivision combination is duplicated"),
    UK_VEHICLE_AGENCY(409, 1012, "UK_agency", "agency is duplicated"),
    UK_DRIVER_AGENCY(409, 1013, "UK_driver_agency", "driver and agency combination is duplicated"),
    UK_DRIVER_VEHICLE(409, 1014, "UK_driver_vehicle", "driver and vehicle combination is duplicated"),
    UK_CLASS_BRAND(409, 1015, "UK_class_brand", "class and brand combination is duplicated"),
    UK_COEFFICIENT_BRAND_AREA(409, 1016, "UK_coefficient_brand_area", "coefficient, brand and area combination is duplicated"),
    UK_VIOLATION_CLASS(409, 1017, "UK_violation_class", "violation and class combination is duplicated"),
    UK_CLASS_AREA_COE(409, 1018, "UK_class_area_coe", "class, area and coefficient combination is duplicated"),
    UK_TRIP_TYPEVIOLATION(409, 1019, "UK_trip_typeViolation", "trip and violationType combination is duplicated"),
    UK_CLASS(409, 1021, "UK_vehicle_cbm_class", "class is duplicated"),
    UK_PHONE(409, 1022, "UK_userinfo_phone", "phone is duplicated"),
    UK_MOBILE(409, 1023, "UK_userinfo_mobile", "mobile is duplicated"),
    UK_LICENSE(409, 1024, "UK_vehicle_licensePlate", "license is duplicated"),
    UK_AGENCY_TYPE_NAME(409, 1025, "UK_agency_type_name", "AgencyType name is duplicated"),
    UK_AGENCY_VEHICLE_TYPE(409, 1026, "UK_agency_vehicle_type", "Agency and VehicleType combination is duplicated"),
    UK_TIME_DRIVER(409, 1027, "UK_financial_day_driver", "timeDay and Driver combination is duplicated"),
    UK_ROLE(409, 1028, "UK_roleType_role", "roleType is duplicated"),
    UK_ROLE_NAME(409, 1029, "UK_name_role", "roleName is duplicated"),
    UK_VEHICLE_BRAND_TYPE_CBM(409, 1030, "UK_vehicle_brand_type_cbm", "VehicleBrandType and CBM combination is duplicated"),
    UK_VEHICLE_BRAND_TYPE_NAME(409, 1031, "UK_vehicle_brand_type_name", "name is duplicated"),
    UK_VEHICLE_CLASS_TYPE_AREA(409, 1032, "UK_vehicle_cac_class_area", "VehicleClassType and area combination is duplicated"),
    UK_VEHICLE_TYPE_NMAE(409, 1033, "UK_vehicle_class_type_name_vehicle", "VehicleType and name combination is duplicated"),
    UK_VIOLATION(409, 1034, "UK_vehicle_class_violation_type", "VehicleClassType is duplicated"),
    UK_CAC_COE(409, 1035, "UK_vehicle_coefficient_coe_cac", "CoefficientType, Class And Area combination is duplicated"),
    UK_VEHICLE_TYPE_NAME(409, 1036, "UK_vehicle_type_name", "name is duplicated"),
    UK_VIOLATION_TYPE_NAME(409, 1037, "UK_violation_type_name", "name is duplicated"),
    UK_CANCEL_TYPE_NAME(409, 1038, "UK_cancel_type_name", "name is duplicated"),
    UK_AGENT_AREA(409, 1039, "UK_agent_area", "Agent area is duplicated"),
    UK_FAVORITE_KEY(409, 1041, "UK_favorite_key", "Address for a Rider is duplicated"),
    UK_FAVORITE_TITLE(409, 1042, "UK_favorite_title", "title for a Rider is duplicated"),
    UK_TRAFFIC_MAIN_POINT_LAT_LON(409, 1043, "UK_traffic_mp_lat_lon", "lat and lon for traffic main points is duplicated"),
    UK_TRAFFIC_MAIN_POINT_HISTORY(409, 1044, "UK_traffic_mph", "time&from&to for traffic main points history is duplicated"),
    UK_NATIONAL_CODE(409, 1045, "UK_userinfo_nationalIdentifier", "nationalIdentifier is duplicated"),
    UK_TRAFFIC_COE_AREA_VEHICLE(409, 1046, "UK_traffic_coe_are_vehicle", "city and vehicleType are duplicated"),
    UK_AGENCY_TYPE_CITY(409, 1046, "UK_agency_type_area_city", "city and agencyType are duplicated"),
    UK_DISCOUNT_COE_ZONE_TIME(409, 1047, "UK_discount_coe_zone_time", "zone and timeFrom and timeTo are duplicated"),
    UK_USER_PHONE_PHONE(409, 1048, "UK_user_phone_phone", "user phones is duplicated"),
    UK_CHAT_TYPE_MESSAGE(409, 1049, "UK_trip_chat_type_message", "chatType message is duplicated"),
    UK_AGENCY_SCORE_FROM(409, 1050, "UK_agency_score_fromScore", "score from is duplicated"),
    UK_AGENCY_SCORE_TO(409, 1051, "UK_agency_score_toScore", "score to is duplicated"),
    UK_AGENCY_SCORE_BOTH(409, 1052, "UK_scores", "scoreFrom&scoreTo is duplicated"),
    UK_TRIP_KEY(409, 1053, "UK_trip_key", "trip key is duplicated"),
    UK_TRIP_OPTION_TYPE_NAME(409, 1054, "UK_trip_option_type_name", "name is duplicated"),
    UK_BANK_NAME(409, 1055, "UK_bank_name", "name is duplicated"),
    UK_TRIP_OPTION_TYPE_FIELD(409, 1056, "UK_trip_option_type_field", "field is duplicated"),
    UK_CONFIG_FIELD_NAME(409, 1061, "UK_config_field_name", "config name field is duplicated"),
    UK_CONFIG_FIELD_key(409, 1062, "UK_config_field_key", "config key field is duplicated"),

    /**
     * UK_name is declared after the longer uk_name_... keys, so getContains reaches it only when
     * none of those matched. For example, text containing uk_name_role returns UK_ROLE_NAME, which
     * is declared earlier.
     */
    UK_NAME(409, 1099, "UK_name", "name is duplicated"),

    /**
     * Declared after every other UK_ constant, so getContains returns it only for text containing
     * uk_ that none of them matched.
     */
    UK_(409, 1100, "UK_", "Duplicate entry"),

    FK_(406, 2001, "FK_", "foreign key constraint"),
    FK_AGENCY_VEHICLE_TYPE(406, 2002, "FK_agency_vehicle_type", "agency vehicle type foreign key constraint"),
    FK_AGENCY_TYPE_AREA(406, 2003, "FK_agency_type_area", "agencyTypeArea foreign key constraint"),
    FK_PERMISSION_IN_ROLE(406, 2004, "FK_permission_in_role_string", "Permission is exist in role`s permission"),

    OP_FORBIDDEN(403, 3001, "Operation_forbidden", "Operation is forbidden!"),
    GEO_FORBIDDEN(403, 3002, "geo_forbidden", "id | class | lat&long not correct"),
    GEO_MEMBER_NOT_FOUND(404, 3003, "member", "geo member or class not found!"),

    FARE_CHANGED(403, 3004, "change_fare", "you can not change fare parameter when calling drivers!"),
    TIME_NOT_CORRECT(403, 3005, "time_param", "Time parameter are not correct"),
    TIME_STAMP_NOT_FOUND(404, 3006, "time_stamp", "Time stamp not found"),
    /**
     * %s is a String.format placeholder, and getMessage returns it unfilled, so a value has to be
     * substituted before the text is shown.
     */
    DUPLICATE_USER_ROLE(403, 3007, "duplicate_role", "User already has the role(%s)"),
    ROLE_NOT_FOUND(404, 3008, "role_not_found", "Destination role not found"),
    ROLE_FORBIDDEN(403, 3009, "role_forbidden", "Role Forbidden!"),
    GEO_OUT_OF_AREA(403, 3010, "geo out of area", "سفیر گرامی شما در محدوده رانندگی خود قرار ندارید"),
    USER_NOT_ACTIVE(403, 3011, "user not active", "user is exist but not active!"),
    USER_BANDED(403, 3012, "user is banded!", "user is banded!"),
    No_AGENT_AREA(409, 3013, "no agent", "No Agent for this area"),
    TASK_IS_DONE(409, 3014, "done task", "Task is done before"),
    TRANSACTION_NOT_VERIFIED(409, 3015, "not verified transaction", "تراکنش تایید نشده است"),
    FINANCIAL_FIELDS(406, 3016, "financial_fields", "please enter one of driver|agency|agent"),
    NOT_FOUND_REFID(409, 3017, "no refId", "شناسه پرداخت یافت نشد"),
    DRIVER_IS_DEBTOR(403, 3018, "you have debit!", "بدهی شما از سقف بدهی بیشتر است.لطفا ابتدا بدهی خود را پرداخت نمایید."),
    USER_NOT_FOUND(404, 3019, "not found", "کاربری یافت نشد"),
    EXCEED_VEHICLE_TYPE(406, 3020, "exceed_vehicleType", "حداکثر تعداد کلاس وسیله 3 می باشد"),
    NOT_FOUND_TRANSACTION(404, 3021, "not_found", "تراکنش یافت نشد"),

    /**
     * The 4xxx constants mix statuses 400, 403, 404, 406 and 409, so httpCode cannot be inferred
     * from the error code range.
     */
    INVALID_JSON(400, 4001, "invalid_Json", "Invalid Json"),
    INVALID_OBJECT(400, 4002, "invalid", "Invalid object"),
    /**
     * The whole message is a placeholder, so the value substituted into it becomes the entire
     * text.
     */
    INVALID_FIELD(406, 4003, "Invalid_data", "%s"),
    NOT_FOUND_ID(404, 4004, "id_not_found", "Id not Found"),
    EXCEPTION(404, 4005, "Error", "خطا"),
    USER_HAS_ANOTHER_ROLE(404, 4006, "another_role", "User has another role!"),
    NOT_FOUND(404, 4007, "not_found", "Not Found"),
    IN_CARTABLE(404, 4008, "in_cartable", "It is in cartable"),
    EMPTY_FIELD(406, 4009, "empty_data", "%s"),
    /**
     * Lowercased, this key is the same string as the keys of the next four constants,
     * USER_NOT_FOUND and SSO_NOT_FOUND. CODE_MAP keeps only one of them.
     */
    NO_DRIVER(404, 4010, "Not Found", "no driver for preCallDrivers"),
    NO_SOURCE_DEST(404, 4011, "Not Found", "Distance is zero, maybe source | dest not fount"),
    NO_DEST_SOURCE(404, 4012, "Not Found", "Distance(return) is zero, maybe source | dest not fount"),
    NO_TRAFFIC_MAIN_POINT(404, 4013, "Not Found", "no traffic main point"),
    NO_TRAFFIC_MAIN_POINT_KEY(404, 4014, "Not Found", "key is null at traffic main point"),
    EXCEED_DRIVER(406, 4015, "exceed_driver", "The Agency Exceed max possible driver"),
    RIDER_ON_TRIP(403, 4016, "Forbidden", "Rider on a trip, and can not searching!"),
    EXCEED_AGENCY(406, 4017, "exceed_agency", "The City Exceed max possible agency"),
    HAS_ENOUGH_DUTY(406, 4018, "enough_duty", "has maximum not surveyed tasks!"),
    NO_NEW_TASK(406, 4019, "no_new_task", "No new task"),
    NO_SESSION_INFO(406, 4020, "session info not found", "session info not found"),
    NO_SESSION_OPEN(406, 4021, "session info not open", "session info not open"),
    NO_SERVICE_AREA(406, 4022, "no service for that lat&lon!", "مسافر گرامی، مبدا مورد نظر خارج از محدوده سرویس‌دهی است."),
    AD_TYPE_NOT_FOUND(404, 4023, "ad not found", "administrative division not found!"),
    AREA_NOT_FOUND(404, 4024, "area not found", "area not found!"),
    NO_RECEIVER(404, 4025, "No Receiver", "no receiver"),
    INVALID_IP(403, 4026, "invalid-ip", "آی‌پی معتبر نیست"),
    TRIP_EXPIRED(404, 4027, "trip-expired", "Trip is Expired"),
    NOT_VERIFIED_PASSWORD(403, 4028, "not-verified-pass", "رمز عبور درست نیست!"),
    NOT_VERIFIED_CAPTCHA(403, 4029, "not-verified-captcha", "کد امنیتی صحیح نیست"),
    LOGIN_DIFFERENT_DEVICE(403, 4030, "different-device", "سفیر گرامی شما در یک دستگاه دیگر وارد حساب کاربری خود شده اید و اجازه ورود در این دستگاه را ندارید"),
    UPDATE_APP(403, 4031, "update-app", "لطفا ورژن جدید برنامه را دریافت نمایید"),
    PAYMENT_WAS_DONE(406, 4032, "tripPayment-was-done", "این پرداخت قبلا تکمیل شده است"),
    DUPLICATE_VEHICLE_CLASS_TYPE_OPTION(409, 4033, "vehicleClassTypeOption-duplicate", "vehicleClassTypeOption is duplicated"),
    TRIP_IS_RATED(406, 4034, "is-rated", "برای این سفر قبلا نظر ثبت شده است"),
    NOT_EXIST_COEFFICIENT(406, 4035, "not-exist-coe", "برای این وسیله نقلیه در این شهر کرایه تعریف نشده است و شما قادر به ثبت سفیر نیستید"),
    NOT_DEFINED_AGENT(406, 4036, "not-defined-agent", "تجمیع کننده مشخص نشده است"),
    NOT_DEFINED_AGENCY(406, 4037, "not-defined-agency", "نمایندگی مشخص نشده است"),
    LOGIN_APP_NO_DEVICE(403, 4038, "app-no-device", "لطفا از اپلیکیشن نمونه وارد برنامه شوید!"),
    NOT_SUPPORT_GENDER(403, 4039, "nor-support-gender", "جنسیت انتخابی با جنسیت سفیر وسیله نقلیه متفاوت است"),

    INTERNAL_SERVER_ERROR(500, 5001, "server error", "خطایی در سرور رخ داده است!"),

    PAYMENT_FAILED(406, 6001, "Payment failed", "خطا در پرداخت"),

    SSO_ERROR(400, 9001, "sso error", "sso service error"),
    SSO_UCLAIM(401, 9002, "sso uclaim", "sso service did not sent uclaim"),
    SSO_NOT_LOGIN(401, 9003, "not login", "باید وارد حساب کاربری خود شوید!"),
    SSO_NOT_PERMISSION(403, 9004, "not permission", "دسترسی به این سرویس امکان‌پذیر نیست!"),
    SSO_NOT_FOUND(404, 9005, "not found", "sso service said not found!"),
    SSO_NOT_ACTIVE(403, 9006, "user not active", "حساب کاربری شما فعال‌سازی نشده است!");

    /**
     * Raw map from lowercased messageKey to constant. It is declared before the static block, so
     * the map already exists when the block fills it. Enum constants are constructed before both,
     * so a constructor cannot use it.
     */
    private static final Map CODE_MAP = new HashMap();
    /**
     * HTTP status to answer with, for example 409 for duplicates or 404 for missing data.
     */
    private final int httpCode;
    /**
     * Application-level code, independent of httpCode.
     */
    private final int errorCode;
    /**
     * Text that get and getContains match against, always compared in lower case.
     */
    private final String messageKey;
    /**
     * Text meant for display; a few entries hold %s placeholders.
     */
    private final String message;

    static {
        // values() yields constants in declaration order, and put replaces an existing entry. When
        // two keys lowercase to the same string, the later constant wins: get("not found") yields
        // SSO_NOT_FOUND, get("not_found") yields NOT_FOUND and get("user not active") yields
        // SSO_NOT_ACTIVE.
        for (ExceptionCodeEnum ex : ExceptionCodeEnum.values()) {
            CODE_MAP.put(ex.messageKey.toLowerCase(), ex);
        }
    }

    ExceptionCodeEnum(int httpCode, int errorCode, String messageKey, String message) {
        this.httpCode = httpCode;
        this.errorCode = errorCode;
        this.messageKey = messageKey;
        this.message = message;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Matches the whole key, ignoring case, and returns null when no key matches. A null key
     * throws NullPointerException because toLowerCase runs first. Where keys collide, only the
     * constant kept in CODE_MAP can be returned.
     */
    public static ExceptionCodeEnum get(String key) {
        return (ExceptionCodeEnum) CODE_MAP.get(key.toLowerCase());
    }

    /**
     * Returns the first constant, in declaration order, whose lowercased key occurs anywhere in
     * key, or null if none does. Only the messageKey side is lowercased, so key must already be
     * lower case. For example, "UK_name_type" finds nothing, while "uk_name_type" skips
     * UK_NAME_TTPE_PARENT and returns UK_NAME_TYPE. A null key throws NullPointerException.
     */
    public static ExceptionCodeEnum getContains(String key) {
        for (ExceptionCodeEnum ece : ExceptionCodeEnum.values()) {
            if (key.contains(ece.getMessageKey().toLowerCase()))
                return ece;
        }
        return null;
    }
}
