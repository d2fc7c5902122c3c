/*
 * Models an account as mapped by Gson and passed between Android components as a Parcelable. The
 * birthday is stored as yyyy-MM-dd but read and written as dd/MM/yyyy through getBirthday and
 * setBirthday. setBirthday and isOver18 derive the over18 flag from that date with Joda-Time. Only
 * some fields survive parceling, and writeToParcel and the Parcel constructor must list the same
 * fields in the same order. Through IAdapter it shows name as the title and email as the
 * description.
 */
package br.com.vallavan.kuhlenbier.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class User implements IAdapter, Parcelable {

  @Expose
  @SerializedName("id")
  private Long id;

  @Expose
  @SerializedName("name")
  private String name;

  @Expose
  @SerializedName("email")
  private String email;

  @Expose
  @SerializedName("allow_credit")
  private Long allowCredit;

  @Expose
  @SerializedName("currentPassword")
  private String currentPassword;

  /**
   * Boxed Integer, so it is null when the key is absent; only a getter exists.
   */
  @Expose
  @SerializedName("galtalor_status")
  private Integer galtalor_status;

  @Expose
  @SerializedName("gender")
  private int gender;

  @Expose
  @SerializedName("birthday")
  private String birthday;

  @Expose
  @SerializedName("password")
  private String password;

  /**
   * Gson reads this from either facebookId or facebook_id, but always writes it as facebookId.
   */
  @Expose
  @SerializedName(value = "facebookId", alternate = {"facebook_id"})
  private Long facebookId;

  @Expose
  @SerializedName("device_token")
  private String deviceToken;

  @Expose
  @SerializedName("status")
  private byte status;

  @Expose
  @SerializedName("credit")
  private double credit;

  @Expose
  @SerializedName("access_token")
  private String accessToken;

  @Expose
  @SerializedName("avatar")
  private String avatar;

  @Expose
  @SerializedName("avatarThumb")
  private String avatarThumb;

  @Expose
  @SerializedName("created_at")
  private long createdAt;

  @Expose
  @SerializedName("updated_at")
  private long updatedAt;

  @Expose
  @SerializedName("object")
  private String object;

  @Expose
  @SerializedName("type")
  private String type;

  @Expose
  @SerializedName("score")
  private int score;

  @Expose
  @SerializedName("document")
  private String document;

  @Expose
  @SerializedName("postalCode")
  private String postalCode;

  @Expose
  @SerializedName("number")
  private long number;

  @Expose
  @SerializedName("address")
  private String address;

  @Expose
  @SerializedName("state")
  private String state;

  /**
   * The field district maps to the JSON key city; getDistrict and setDistrict use the field name.
   */
  @Expose
  @SerializedName("city")
  private String district;

  @Expose
  @SerializedName("phone")
  private String phone;

  @Expose
  @SerializedName("phonePrefix")
  private String phonePrefix;

  /**
   * is_adult is a String taken from JSON and is independent of over18, which is computed from
   * birthday.
   */
  @Expose
  @SerializedName("is_adult")
  private String is_adult;

  public String getCurrentPassword() {
    return currentPassword;
  }

  public void setCurrentPassword(String currentPassword) {
    this.currentPassword = currentPassword;
  }

  @Expose
  @SerializedName("partner")
  private String partner;

  public String getPartner() {
    return partner;
  }

  public void setPartner(String partner) {
    this.partner = partner;
  }

  /**
   * Sets only email, password and deviceToken; every other field keeps its default.
   */
  public User(String email, String password, String deviceToken) {
    this.email = email;
    this.password = password;
    this.deviceToken = deviceToken;
  }

  /**
   * birthday is assigned as given, without the conversion setBirthday does, so it must already be
   * in yyyy-MM-dd form for getBirthday to read it; over18 is not computed here.
   */
  public User(Long id, String email, String name, int gender, String birthday, double credit) {
    this.id = id;
    this.email = email;
    this.name = name;
    this.gender = gender;
    this.birthday = birthday;
    this.credit = credit;
  }

  public String getIs_adult() {
    return is_adult;
  }

  public void setIs_adult(String is_adult) {
    this.is_adult = is_adult;
  }

  /**
   * Gson uses this no-argument constructor when one is present.
   */
  public User() {
  }

  public User(Long facebookId) {
    this.facebookId = facebookId;
  }

  public User(String email) {
    this.email = email;
  }

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getEmail() {
    return email;
  }

  public int getGender() {
    return gender;
  }

  /**
   * Converts the stored year-month-day value to day/month/year for display. It returns null when
   * birthday is missing or does not parse.
   */
  public String getBirthday() {

    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "br"));

    Date date;

    try {

      if (birthday != null) {

        date = dateFormat.parse(birthday);

        dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "br"));
        return dateFormat.format(date);

      } else {

        return null;
      }

    } catch (ParseException e) {
      // A malformed stored value is logged and treated as absent.
      e.printStackTrace();
      return null;
    }
  }

  public String getPassword() {
    return password;
  }

  public Long getFacebookId() {
    return facebookId;
  }

  public String getDeviceToken() {
    return deviceToken;
  }

  public byte getStatus() {
    return status;
  }

  public double getCredit() {
    return credit;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getAvatar() {
    return avatar;
  }

  public String getAvatarThumb() {
    return avatarThumb;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public long getUpdatedAt() {
    return updatedAt;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setGender(int gender) {
    this.gender = gender;
  }

  /**
   * Takes dd/MM/yyyy, stores the date as yyyy-MM-dd and sets over18 in one pass. Only
   * ParseException is caught, so on unparseable input both birthday and over18 keep their previous
   * values.
   */
  public void setBirthday(String birthday) {

    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "br"));
    Date date;

    try {

      // SimpleDateFormat is lenient by default, so an out-of-range day or month rolls over into
      // the next month or year instead of failing.
      date = dateFormat.parse(birthday);
      DateTime now = DateTime.now();
      dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "br"));

      DateTime convertedDate = new DateTime(date.getTime());
      // The Period from birth to now counts whole years, so someone whose eighteenth birthday is
      // tomorrow gets 17 and over18 becomes false.
      Period period = new Period(convertedDate, now);
      this.birthday = dateFormat.format(date);
      if (period.getYears() >= 18) {
        over18 = true;
      } else {
        over18 = false;
      }

    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setFacebookId(Long facebookId) {
    this.facebookId = facebookId;
  }

  public void setDeviceToken(String deviceToken) {
    this.deviceToken = deviceToken;
  }

  public void setStatus(byte status) {
    this.status = status;
  }

  public void setCredit(double credit) {
    this.credit = credit;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setAvatarThumb(String avatarThumb) {
    this.avatarThumb = avatarThumb;
  }

  public void setCreatedAt(long createdAt) {
    this.createdAt = createdAt;
  }

  public void setUpdatedAt(long updatedAt) {
    this.updatedAt = updatedAt;
  }

  public String getObject() {
    return object;
  }

  public void setObject(String object) {
    this.object = object;
  }

  public int getScore() {
    return score;
  }

  public void setScore(int score) {
    this.score = score;
  }

  /**
   * Sets over18 directly; the next isOver18 call overrides it from birthday whenever birthday
   * parses.
   */
  public void setOver18(boolean over18) {
    this.over18 = over18;
  }

  public Integer getGaltalor_status() {
    return galtalor_status;
  }

  /**
   * Returns 0 because the parcel holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes 18 fields, and the Parcel constructor reads them back in exactly this order, so any
   * field added, removed or reordered must change in both places. writeValue is used for id and
   * facebookId so that a null Long survives the round trip.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeString(this.name);
    dest.writeString(this.email);
    dest.writeInt(this.gender);
    dest.writeString(this.birthday);
    dest.writeString(this.password);
    dest.writeValue(this.facebookId);
    dest.writeString(this.deviceToken);
    dest.writeByte(this.status);
    dest.writeDouble(this.credit);
    dest.writeString(this.accessToken);
    dest.writeString(this.avatar);
    dest.writeString(this.avatarThumb);
    dest.writeLong(this.createdAt);
    dest.writeLong(this.updatedAt);
    dest.writeString(this.object);
    dest.writeString(this.type);
    dest.writeInt(this.score);
  }

  /**
   * Fields not in the parcel (address, phone, document, partner, allowCredit, galtalor_status,
   * over18 and others) come back as null, 0 or false after unparceling.
   */
  protected User(Parcel in) {
    // Reads with Long's class loader to match the writeValue call; the cast yields null when null
    // was written.
    this.id = (Long) in.readValue(Long.class.getClassLoader());
    this.name = in.readString();
    this.email = in.readString();
    this.gender = in.readInt();
    this.birthday = in.readString();
    this.password = in.readString();
    this.facebookId = (Long) in.readValue(Long.class.getClassLoader());
    this.deviceToken = in.readString();
    this.status = in.readByte();
    this.credit = in.readDouble();
    this.accessToken = in.readString();
    this.avatar = in.readString();
    this.avatarThumb = in.readString();
    this.createdAt = in.readLong();
    this.updatedAt = in.readLong();
    this.object = in.readString();
    this.type = in.readString();
    this.score = in.readInt();
  }

  /**
   * Android looks up this static CREATOR to rebuild a User from a Parcel; createFromParcel hands
   * off to the protected Parcel constructor.
   */
  public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
    @Override
    public User createFromParcel(Parcel source) {
      return new User(source);
    }

    @Override
    public User[] newArray(int size) {
      return new User[size];
    }
  };

  /**
   * The IAdapter title is the name and the description is the email; either may be null.
   */
  @Override
  public String getTitle() {
    return this.name;
  }

  @Override
  public String getDescription() {
    return this.email;
  }

  public boolean over18;

  /**
   * Recomputes over18 from the stored birthday on every call; on a parse error or a missing
   * birthday it returns the previous over18 value unchanged.
   */
  public boolean isOver18() {

    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
        new Locale("pt", "br"));
    Date date;

    try {

      date = dateFormat.parse(birthday);
      DateTime now = DateTime.now();
      dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "br"));

      DateTime convertedDate = new DateTime(date.getTime());
      Period period = new Period(convertedDate, now);
      // Reformatting with the same pattern writes back a normalised birthday, which can differ
      // from the stored text when lenient parsing rolled a day over.
      this.birthday = dateFormat.format(date);
      if (period.getYears() >= 18) {
        over18 = true;
      } else {
        over18 = false;
      }

    } catch (ParseException | NullPointerException e) {
      e.printStackTrace();
    }
    return this.over18;
  }

  public String getDocument() {
    return document;
  }

  public void setDocument(String document) {
    this.document = document;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public long getNumber() {
    return number;
  }

  public void setNumber(long number) {
    this.number = number;
  }

  public String getDistrict() {
    return district;
  }

  public void setDistrict(String district) {
    this.district = district;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getPhonePrefix() {
    return phonePrefix;
  }

  public void setPhonePrefix(String phonePrefix) {
    this.phonePrefix = phonePrefix;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getType() {
    return type;
  }

  /**
   * Boxed Long, so it is null when allow_credit is absent from the JSON.
   */
  public Long getAllowCredit() {
    return allowCredit;
  }

}
