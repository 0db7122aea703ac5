/*
 * Checks the plate patterns against samples on both sides of each rule, then checks how the
 * booking screen shows a plate it is started with. shownPlate puts the plate in a booking model,
 * starts the booking screen with that model as an intent extra, and reads back either the three
 * split fields, when the regular-plate container is visible, or the single whole-plate field.
 */
package com.melvelin.sagencyapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.melvelin.sagencyapp.activities.plates.NewBookingActivity;
import com.melvelin.sagencyapp.activities.plates.base.BasePlateBookingActivity;
import com.melvelin.sagencyapp.misc.validation.Patterns;
import com.melvelin.sagencyapp.model.object.BookedNumberModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The plate rules (Patterns.PLATE, PLATE_REGULAR) and LicensePlateFragment's split of a plate into its parts. */
public class PlateRulesTest extends AppTest {

    static boolean matches(Patterns rule, String value) {
        // find() accepts a match anywhere in the value, so samples such as "AB123CD12" or
        // "XAB123CD" are rejected only if the pattern itself is anchored at both ends.
        return rule.pattern.matcher(value).find();
    }

    @Test
    public void aPlateIsTwoToEightCapitalsAndDigitsWithADigit() {
        for (String plate : new String[]{"AB123CD", "GEO7", "77", "AB123CD1"}) {
            assertTrue(plate, matches(Patterns.PLATE, plate));
        }
        // Each sample breaks one rule: no digit, one character, nine characters, lower case, and a
        // hyphen.
        for (String plate : new String[]{"GEORGIA", "7", "AB123CD12", "ab123cd", "AB-123"}) {
            assertFalse(plate, matches(Patterns.PLATE, plate));
        }
    }

    @Test
    public void aRegularPlateIsExactlyTwoLettersThreeDigitsTwoLetters() {
        assertTrue(matches(Patterns.PLATE_REGULAR, "AB123CD"));
        // Each sample breaks the 2/3/2 shape once: a trailing digit, a leading letter, two middle
        // digits, a digit where a letter goes, and lower case.
        for (String plate : new String[]{"AB123CD1", "XAB123CD", "AB12CD", "A1123CD", "ab123cd"}) {
            assertFalse(plate, matches(Patterns.PLATE_REGULAR, plate));
        }
    }

    /** The booking form shows a regular plate split 2/3/2 and any other plate whole. */
    static String[] shownPlate(String plate) {
        BookedNumberModel model = new BookedNumberModel();
        model.govNum = plate;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewBookingActivity.class)
                .putExtra(BasePlateBookingActivity.BOOKE_NUMBER_MODEL, model);
        NewBookingActivity booking = start(intent, NewBookingActivity.class);
        if (booking.findViewById(R.id.plate_regular).getVisibility() == View.VISIBLE) {
            return new String[]{text(booking, R.id.lic_plate_left_part), text(booking, R.id.lic_plate_middle_part),
                    text(booking, R.id.lic_plate_right_part)};
        }
        return new String[]{text(booking, R.id.lic_plate_personal)};
    }

    @Test
    public void theBookingFormSplitsOnlyARegularPlate() {
        assertArrayEquals(new String[]{"AB", "123", "CD"}, shownPlate("AB123CD"));
        // "AB123CD1" passes PLATE but not PLATE_REGULAR, so it is shown whole, like the
        // four-character "GEO7".
        assertArrayEquals(new String[]{"AB123CD1"}, shownPlate("AB123CD1"));
        assertArrayEquals(new String[]{"GEO7"}, shownPlate("GEO7"));
    }
}
