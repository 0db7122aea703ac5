/*
 * Maps numeric result codes from the server to enum constants, each with a string resource for the
 * message shown to the user. Gson matches each constant by its SerializedName, so a response
 * carrying 9 becomes AlreadyRegistered, whose message is R.string.error_already_registered.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;

public enum  ErrorCodes {
    /**
     * Each SerializedName must stay equal to its constant's numeric argument; Gson reads only the
     * annotation, so a mismatch would map a code to the wrong message.
     */
    @SerializedName("0")
    UnknownError(0, R.string.error_unknown_error),
    /**
     * Success also has a message resource, the common OK string.
     */
    @SerializedName("1")
    Success(1, R.string.common_ok),
    @SerializedName("2")
    PwdInvalid(2, R.string.error_pwd_invalid),
    @SerializedName("3")
    UserMailNotRegistered(3, R.string.error_user_mail_not_registered),
    @SerializedName("4")
    UserBlocked(4, R.string.error_user_blocked),
    @SerializedName("5")
    AcountNotActivated(5, R.string.error_account_not_active),
    @SerializedName("6")
    AuthCodeInvalid(6, R.string.error_auth_invalid),
    @SerializedName("7")
    CustomerNameNotMatch(7, R.string.error_customer_name),
    @SerializedName("8")
    PersonNoInvalid(8, R.string.error_pid_invalid),
    @SerializedName("9")
    AlreadyRegistered(9, R.string.error_already_registered),
    @SerializedName("10")
    EmailTaken(10, R.string.error_email_taken),
    @SerializedName("11")
    IdNomNotActive(11, R.string.error_id_name_not_active),
    @SerializedName("12")
    GovNumberTaken(12, R.string.error_gov_number_taken),
    @SerializedName("13")
    MustHaveDigit(13, R.string.error_must_have_digit),
    @SerializedName("14")
    LengthExceeded(14, R.string.error_length_exceeded),
    @SerializedName("15")
    NumberIsBusy(15, R.string.error_number_is_busy),
    @SerializedName("16")
    BookingExpired(16, R.string.error_booking_is_expired),
    @SerializedName("17")
    CarNoPersNoNotFound(17, R.string.error_car_no_person_not_found),
    @SerializedName("18")
    CantChangeOldDriveLicense(18, R.string.error_cant_change_license),
    @SerializedName("19")
    MaxDaysCountError(19, R.string.error_maxdayscounterror),
    @SerializedName("20")
    TransitNumberWasNotFount(20, R.string.error_transitnumberwasnotfount),
    @SerializedName("21")
    TransitNumberExplotationDateIsOver(21, R.string.error_transitnumberexplotationdateisover),
    @SerializedName("22")
    TransitNumberContinueDateIsOver(22, R.string.error_transitnumbercontinuedateisover),
    @SerializedName("23")
    SameContact(23, R.string.error_samecontact),
    @SerializedName("24")
    BankError(24, R.string.error_bankerror),
    @SerializedName("25")
    MobileCodeInvalid(25, R.string.error_mobilecodeinvalid),
    @SerializedName("26")
    EmailCodeInvalid(26, R.string.error_emailcodeinvalid);

    private Integer value;
    /**
     * String resource id shown for this code; it is public and mutable, and each constant is a
     * single shared instance, so writing it changes the message for every later use.
     */
    public int message;

    /**
     * This constructor leaves message at 0, which is no resource id; every listed constant uses
     * the two-argument form instead.
     */
    ErrorCodes(Integer value){
        this.value = value;
    }

    ErrorCodes(Integer value, int res){
        this.value = value;
        this.message = res;
    }
}
