/*
 * Checks whether a car number has the six-character pattern of three Latin letters followed by
 * three digits, ignoring case; isOldNumber splits it in half and passes each half to one of the
 * two character-class loops.
 */
package com.melvelin.sagencyapp.utils;

public class CarNumberUtils
{
    public static boolean isOldNumber(String carNum)
    {
        if (carNum.length() != 6) {
            return false;
        }

        // Lower-casing lets capitals pass the a-z test: "ABC123" becomes "abc" and "123" and
        // returns true, while "AB1234" fails on its '1'.
        String first = carNum.substring(0, 3).toLowerCase();
        String last = carNum.substring(3, 6).toLowerCase();
        return isFirstThreeChar(first) && isLastThreeNumber(last);
    }

    static boolean isLastThreeNumber(String num) {
        boolean result = false;
        for (int index = 0; index < num.length(); index++) {
            if (num.charAt(index) >= '0' && num.charAt(index) <= '9') {
                result = true;
            } else {
                result = false;
                break;
            }
        }
        return result;
    }

    static boolean isFirstThreeChar(String letters) {
        boolean result = false;
        for (int index = 0; index < letters.length(); index++) {
            if (letters.charAt(index) >= 'a' && letters.charAt(index) <= 'z') {
                result = true;
            } else {
                result = false;
                break;
            }
        }
        return result;
    }
}
