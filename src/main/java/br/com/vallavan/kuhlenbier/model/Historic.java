/*
 * Represents one history entry read by Gson and turns its raw numbers into display text. Day and
 * hour both come from createdAt, treated as seconds since the epoch, while amount, value and rest
 * are formatted with Brazilian Portuguese conventions. The rest and date fields carry no JSON
 * annotations.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Historic {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("transaction_id")
    private long transaction_id;

    @SerializedName("user_id")
    @Expose
    private long userId;

    @SerializedName("tap_id")
    private long tapId;

    @SerializedName("partner_id")
    @Expose
    private long partnerId;

    @SerializedName("value")
    @Expose
    private float value;

    @SerializedName("amount")
    @Expose
    private float amount;

    @SerializedName("created_at")
    @Expose
    private long createdAt;

    @SerializedName("updated_at")
    @Expose
    private long updatedAt;


    @SerializedName("beer_name")
    private String beerName;

    @SerializedName("has_review")
    @Expose
    private int hasReview;

    @SerializedName("type")
    @Expose
    private int type;

    @SerializedName("pix_status")
    private int pix_status;

    @SerializedName("is_credit")
    private int is_credit;

    @SerializedName("description")
    private String description;

    @SerializedName("partner_name")
    @Expose
    private String partnerName;

    /**
     * The JSON key name feeds fantasyName while partner_name feeds partnerName; the two are filled
     * independently.
     */
    @SerializedName("name")
    @Expose
     private String fantasyName;


    private float rest;

    private Date date;

    public long getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(long transaction_id) {
        this.transaction_id = transaction_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTapId() {
        return tapId;
    }

    public void setTapId(long tapId) {
        this.tapId = tapId;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getBeerName() {
        return beerName;
    }

    public void setBeerName(String beerName) {
        this.beerName = beerName;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    /**
     * Returns the raw int from has_review despite the is prefix, so callers compare it with a
     * number rather than treating it as a boolean.
     */
    public int isHasReview() {
        return hasReview;
    }

    public void setHasReview(int hasReview) {
        this.hasReview = hasReview;
    }

    /**
     * Rebuilds the day from createdAt on each call, multiplying seconds by 1000 and zeroing the
     * time in the default time zone; the date field is not consulted. For createdAt 90061 in a UTC
     * zone, 90061000 ms becomes 86400000 ms, midnight of the second day.
     */
    public Date getDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(createdAt*1000L));
        cal.set(Calendar.HOUR_OF_DAY, 0); //set hours to zero
        cal.set(Calendar.MINUTE, 0); // set minutes to zero
        cal.set(Calendar.SECOND, 0); //set seconds to zero
        cal.set(Calendar.MILLISECOND, 0); //set miliseconds zero
        Date newDate = cal.getTime();

        return newDate;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getFormatedAmount(){
        // The country code is given lowercase, but Locale uppercases it, so this equals pt_BR and
        // uses a comma as the decimal separator.
        Locale localBrasil = new Locale("pt","br");
        String p;
        // Above 1000 shows litres with one decimal, otherwise whole millilitres: 1500 gives 1,5l,
        // exactly 1000 gives 1000ml, 999.6 rounds to 1000ml and 350 gives 350ml.
        if(amount > 1000)
            p = String.format(localBrasil,"%.1f%s",amount*0.001,"l");
        else
            p = String.format(localBrasil,"%.0f%s",amount,"ml");
        return p;
    }

    public String getFormatedValue(){
        Locale localBrasil = new Locale("pt","BR");
        // Currency formatting for pt_BR: a value of 12.5 gives R$ 12,50, the exact space character
        // depending on the platform's locale data.
        NumberFormat nf = NumberFormat.getCurrencyInstance(localBrasil);
        return nf.format(value);
    }

    public String getFormatedRest(){
        Locale localBrasil = new Locale("pt","BR");
        // Same formatting as getFormatedValue but applied to rest, which stays 0 until setRest is
        // called unless deserialization fills it.
        NumberFormat nf = NumberFormat.getCurrencyInstance(localBrasil);
        return nf.format(rest);
    }

    public String getFormatedHour(){
        // 24-hour HH:mm of createdAt in the default time zone, keeping the time that getDate
        // drops; 90061 seconds shows 01:01 in a UTC zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm",new Locale("pt", " br"));
        Date d = new Date(createdAt*1000L);
        return dateFormat.format(d);
    }

    public int getType() {
        return type;
    }

    public int getPixStatus() {
        return pix_status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIs_credit() {
        return is_credit;
    }

    public void setIs_credit(int is_credit) {
        this.is_credit = is_credit;
    }

    public float getRest() {
        return rest;
    }

    public void setRest(float rest) {
        this.rest = rest;
    }

    public String getFantasyName() {
        return fantasyName;
    }
}
