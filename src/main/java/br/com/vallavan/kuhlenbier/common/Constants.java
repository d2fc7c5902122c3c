/*
 * Shared constants. Several are preference-style keys whose string equals their own name
 * (PUSH_TOKEN, HAS_SIGNED_UP, CHOSEN_PARTNER and others). Others are Portuguese gender labels,
 * contact values, and integer codes for gender, status and layout.
 */
package br.com.vallavan.kuhlenbier.common;

public class Constants {
    public static final String PUSH_TOKEN = "PUSH_TOKEN";

    public static final String UNKNOWN = "Não informar";
    public static final String MALE = "Masculino";
    public static final String FEMALE = "Feminino";
    public static final String OTHERS = "Outros";
    public static final String TALK_TO_US_EMAIL = "contato@company.example";
    public static final String IRIS_PAY_CONTACT = "5500000000000";
    /**
     * Built by appending IRIS_PAY_CONTACT to the base URL, so changing the contact changes the
     * link too.
     */
    public static final String WHATSAPP_URL = "https://wa.me/" + IRIS_PAY_CONTACT;
    public static final String HAS_SIGNED_UP = "HAS_SIGNED_UP";
    /**
     * The gender codes are distinct powers of two, so they can be combined as bit flags.
     */
    public static final int GENDER_FEMALE = 2;
    public static final int GENDER_MALE = 4;
    public static final int GENDER_OTHERS = 8;
    public static final int GENDER_UNKNOWN = 16;
    public static final String CHOSEN_PARTNER = "CHOSEN_PARTNER";
    public static final String LAST_TIME_CREDIT_HAS_BEEN_BOUGHT = "LAST_TIME_CREDIT_HAS_BEEN_BOUGHT";
    public static final int GALTALOR_STATUS_NEED_TO_SEND = 0;
    public static final int GALTALOR_STATUS_PROCESSING = 2;
    public static final int GALTALOR_STATUS_INVALID = 4;
    public static final int GALTALOR_STATUS_VALID = 6;
    public static final String IS_FROM_MAIN_SCREEN_ADVICE = "IS_FROM_MAIN_SCREEN_ADVICE";
    public static final int LAYOUT_PARTNER_DATA = 0;
    public static final int LAYOUT_DRINKS = 1;
    public static final String EDIT_ORIGIN = "EDIT_ORIGIN";

}
