package com.melvelin.sagencyapp.misc.validation;

import java.util.regex.Pattern;

/**
 * Rules that Valid.pattern() names. Validator and LicensePlateFragment call find(), so each rule
 * is anchored at both ends.
 */
public enum Patterns {
    NOT_EMPTY("^.+$"),
    EMAIL("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$"),
    // at least 6 characters with a letter and a digit
    PASSWORD("^(?=.*[0-9])(?=.*[A-Za-z]).{6,}$"),
    // a mobile number: 9 digits starting with 5
    PHONE("^5[0-9]{8}$"),
    // a personal number: 11 digits
    PID("^[0-9]{11}$"),
    // any plate: a regular one or a personal one of 2 to 8 letters and digits with a digit
    PLATE("^(?=.*[0-9])[A-Z0-9]{2,8}$"),
    // a regular plate: two letters, three digits, two letters, e.g. AB123CD
    PLATE_REGULAR("^[A-Z]{2}[0-9]{3}[A-Z]{2}$");

    public final Pattern pattern;

    Patterns(String regex) {
        this.pattern = Pattern.compile(regex);
    }
}
