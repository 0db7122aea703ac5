/*
 * Builds a license-plate entry in one of five modes held in config: a regular plate split into two
 * letters, three digits and two letters; one personal field of up to eight characters; a series
 * search on the two letter fields; and read-only forms of the first two, filled from setValues.
 * Filters uppercase input, limit its type and length, and move focus as split fields fill or
 * empty. One shared TextWatcher checks isReady after each edit and reports either the joined plate
 * or a change to the PlateFragmentListener. setConfig or setValues must run before onCreateView,
 * which reads config once.
 */
package com.melvelin.sagencyapp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.validation.Patterns;
import com.melvelin.sagencyapp.views.SaEditText;

import java.util.regex.Matcher;

public class LicensePlateFragment extends Fragment {
  public static final short REGULAR_PLATE = 1;
  public static final short PERSONAL_PLATE = 2;
  public static final short SEARCH_BY_SERIES_PLATE = 3;
  public static final short REGULAR_PLATE_FIXED = 4;
  public static final short PERSONAL_PLATE_FIXED = 5;
  private SaEditText leftPart;
  private SaEditText rightPart;
  /**
   * Defaults to REGULAR_PLATE; setValues overwrites it with one of the fixed modes.
   */
  private short config = REGULAR_PLATE;
  private SaEditText middlePart;
  private PlateFragmentListener plateFragmentListener;
  private SaEditText personalPlate;
  /**
   * Pieces saved by setValues and written into the disabled fields by consumeValues: three parts
   * for a regular plate, one for a personal plate.
   */
  private String[] values;

  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // Fires after every edit: it reports the whole plate once the mode's rule is met and otherwise
    // signals an incomplete change. In series search only the letters are watched, and a number
    // picked for the old letters is dropped, so the series reported is the letters alone.
    @Override public void afterTextChanged(Editable s) {
      if (config == SEARCH_BY_SERIES_PLATE) {
        middlePart.getText().clear();
      }
      if (isReady()) {
        plateReady(getPlateData());
      } else {
        if (plateFragmentListener != null) {
          plateFragmentListener.onPlateChanged();
        }
      }
    }
  };

  private InputFilter getNumberFilter() {
    return getTypeFilter("[0-9]+");
  }

  private InputFilter getLetterFilter() {
    return getTypeFilter("[A-Z]+");
  }

  /**
   * The whole inserted chunk must match, so pasting A1 into a letter field drops both characters
   * rather than keeping A. Filters run in array order and AllCaps comes first in each array, so
   * lowercase letters are already uppercase when the [A-Z] check sees them.
   */
  private InputFilter getTypeFilter(final String regex) {
    return new InputFilter() {
      @Override
      public CharSequence filter(
          CharSequence source, int start, int end, Spanned dest, int dstart, int dend
      ) {
        if (source.equals("")) { // for backspace
          return source;
        }
        if (source.toString().matches(regex)) {
          return source;
        }
        return "";
      }
    };
  }

  /**
   * Auto-advances focus. dest is the text before the edit, so with fieldLength 2 and "A" already
   * present, typing "B" moves focus to right. Deleting the only remaining character moves focus to
   * left. Returning null keeps the edit as typed.
   */
  private InputFilter getFlowFilter(
      final int fieldLength, final SaEditText left, final SaEditText right, final SaEditText self
  ) {
    // A delete key in an already empty field changes no text and so never reaches the filter; this
    // listener moves focus back in that case.
    if (left != null) {
      self.setOnKeyListener(getBackPressListener(self, left));
    }
    return new InputFilter() {
      @Override
      public CharSequence filter(
          CharSequence source, int start, int end, Spanned dest, int dstart, int dend
      ) {
        if (dest.length() >= fieldLength - 1 && source.length() > 0) {
          if (right != null) {
            switchTo(self, right);
          }
        }
        if (dest.length() == 1 && source.length() == 0) {
          if (left != null) {
            switchTo(self, left);
          }
        }
        return null;
      }
    };
  }

  private View.OnKeyListener getBackPressListener(
      final SaEditText editText, final SaEditText prev
  ) {
    return new View.OnKeyListener() {
      @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
            && editText.getText().length() == 0) {
          switchTo(editText, prev);
        }
        // Returning false lets the field handle the key itself as well.
        return false;
      }
    };
  }

  public void setValues(String plateData) {
    // find matches anywhere in plateData, and the fixed slices take seven characters: AB123CD
    // gives AB, 123 and CD. If plateData is shorter, substring throws, the exception is swallowed
    // and the remaining slots stay null.
    Matcher m = Patterns.PLATE_REGULAR.pattern.matcher(plateData);
    if (m.find()) {
      config = REGULAR_PLATE_FIXED;
      try {
        values = new String[3];
        values[0] = plateData.substring(0, 2);
        values[1] = plateData.substring(2, 5);
        values[2] = plateData.substring(5, 7);
      } catch (Exception ignored) {
      }
    } else {
      config = PERSONAL_PLATE_FIXED;
      values = new String[1];
      values[0] = plateData;
    }
  }

  private void consumeValues() {
    // Only the two fixed modes have values to place; other modes leave the fields as typed.
    switch (config) {
      case REGULAR_PLATE_FIXED:
        leftPart.setText(values[0]);
        middlePart.setText(values[1]);
        rightPart.setText(values[2]);
        break;
      case PERSONAL_PLATE_FIXED:
        personalPlate.setText(values[0]);
        break;
      default:
        break;
    }
  }

  public void setPlateFragmentListener(PlateFragmentListener plateFragmentListener) {
    this.plateFragmentListener = plateFragmentListener;
  }

  public void setConfig(short config) {
    this.config = config;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
  ) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_license_plate, container, false);

    // Each editable mode finds its views and then attaches filters and the watcher. The fixed
    // modes attach neither, so their disabled fields never notify the listener.
    switch (config) {
      case REGULAR_PLATE:
        showLayoutRegularPlate(view);
        setBehaviourRegularPlate();
        break;
      case PERSONAL_PLATE:
        showLayoutPersonalPlate(view);
        setBehaviourPersonPlate();
        break;
      case SEARCH_BY_SERIES_PLATE:
        showLayoutRegularPlate(view);
        setBehaviourSeriesSearch();
        break;
      case REGULAR_PLATE_FIXED:
        showLayoutRegularPlate(view);
        leftPart.setEnabled(false);
        middlePart.setEnabled(false);
        rightPart.setEnabled(false);
        consumeValues();
        break;
      case PERSONAL_PLATE_FIXED:
        showLayoutPersonalPlate(view);
        personalPlate.setEnabled(false);
        consumeValues();
        break;
      default:
        break;
    }
    return view;
  }

  private void showLayoutPersonalPlate(View view) {
    personalPlate = view.findViewById(R.id.lic_plate_personal);
    personalPlate.setVisibility(View.VISIBLE);
    setKeyboardFocus(personalPlate);
  }

  private void showLayoutRegularPlate(View view) {
    view.findViewById(R.id.plate_regular).setVisibility(View.VISIBLE);
    leftPart = view.findViewById(R.id.lic_plate_left_part);
    rightPart = view.findViewById(R.id.lic_plate_right_part);
    middlePart = view.findViewById(R.id.lic_plate_middle_part);
  }

  private void switchTo(SaEditText field1, SaEditText field2) {
    field1.clearFocus();
    if (field2 != null) {
      field2.requestFocus();
    }
  }

  private void setBehaviourPersonPlate() {
    personalPlate.setFilters(new InputFilter[] {
        new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)
    });
    personalPlate.addTextChangedListener(textWatcher);
    setKeyboardFocus(personalPlate);
  }

  private void setBehaviourSeriesSearch() {
    leftPart.setFilters(new InputFilter[] {
        new InputFilter.AllCaps(), new InputFilter.LengthFilter(2), getLetterFilter(),
        getFlowFilter(2, null, rightPart, leftPart)
    });
    rightPart.setFilters(new InputFilter[] {
        new InputFilter.AllCaps(), new InputFilter.LengthFilter(2), getLetterFilter(),
        getFlowFilter(2, leftPart, null, rightPart)
    });
    leftPart.addTextChangedListener(textWatcher);
    rightPart.addTextChangedListener(textWatcher);

    // The digits field stays disabled here; only setMiddleValue can fill it.
    middlePart.setEnabled(false);
    setKeyboardFocus(leftPart);
  }

  private void setBehaviourRegularPlate() {
    leftPart.setFilters(new InputFilter[] {
        new InputFilter.AllCaps(), new InputFilter.LengthFilter(2), getLetterFilter(),
        getFlowFilter(2, null, middlePart, leftPart)
    });
    rightPart.setFilters(new InputFilter[] {
        new InputFilter.AllCaps(), new InputFilter.LengthFilter(2), getLetterFilter(),
        getFlowFilter(2, middlePart, null, rightPart)
    });
    // The digits get no AllCaps. Deleting back to empty moves focus to the left letters, and
    // filling all three digits moves it on to the right letters.
    middlePart.setFilters(new InputFilter[] {
        new InputFilter.LengthFilter(3), getNumberFilter(),
        getFlowFilter(3, leftPart, rightPart, middlePart)
    });
    leftPart.addTextChangedListener(textWatcher);
    rightPart.addTextChangedListener(textWatcher);
    middlePart.addTextChangedListener(textWatcher);
    setKeyboardFocus(leftPart);
  }

  /**
   * Only the three editable modes can be ready; the fixed modes always return false. Example in
   * personal mode: A1 is ready, AB is not because it has no digit, and 7 alone is too short.
   */
  public boolean isReady() {
    if (config == REGULAR_PLATE) {
      return leftPart.getText().length() == 2
          && rightPart.getText().length() == 2
          && middlePart.getText().length() == 3;
    }
    if (config == SEARCH_BY_SERIES_PLATE) {
      return leftPart.getText().length() == 2 && rightPart.getText().length() == 2;
    }
    if (config == PERSONAL_PLATE) {

      boolean hasNumber = false;
      for (int i = 0; i < personalPlate.getText().length(); i++) {
        if (Character.isDigit(personalPlate.getText().charAt(i))) {
          hasNumber = true;
          break;
        }
      }
      return personalPlate.getText().length() > 1
          && personalPlate.getText().length() <= 8
          && hasNumber;
    }
    return false;
  }

  /**
   * Has no effect outside personal mode; err is a string resource id.
   */
  public void showError(int err) {
    if (config == PERSONAL_PLATE) {
      personalPlate.setError(getString(err));
    }
  }

  /**
   * setText passes through the field's filters and fires the shared watcher where one is attached,
   * so in series search setting the letters clears the middle; set the middle last. The field must
   * already have been found in onCreateView.
   */
  public void setLeftValue(String value) {
    leftPart.setText(value);
  }

  public void setRightValue(String value) {
    rightPart.setText(value);
  }

  public void setMiddleValue(String value) {
    middlePart.setText(value);
  }

  public String getLeftValue() {
    return leftPart.getText().toString();
  }

  public String getRightValue() {
    return rightPart.getText().toString();
  }

  public String getMiddleValue() {
    return middlePart.getText().toString();
  }

  /**
   * Joins every assigned field in left, middle, right, personal order. Personal mode assigns only
   * personalPlate. In series search the disabled middle holds only a number picked with
   * setMiddleValue for the present letters.
   */
  public String getPlateData() {
    StringBuilder value = new StringBuilder();

    if (leftPart != null) {
      value.append(leftPart.getText());
    }
    if (middlePart != null) {
      value.append(middlePart.getText());
    }
    if (rightPart != null) {
      value.append(rightPart.getText());
    }
    if (personalPlate != null) {
      value.append(personalPlate.getText());
    }
    return value.toString();
  }

  /**
   * Also called by the watcher once isReady holds; does nothing while no listener is set.
   */
  public void plateReady(String plate) {
    if (plateFragmentListener != null) {
      plateFragmentListener.onPlateEntered(plate);
    }
  }

  public interface PlateFragmentListener {

    void onPlateEntered(String plateData);

    void onPlateChanged();
  }

  /**
   * After a 100 ms delay, a synthetic tap (a down then an up event at the field's 0,0 corner) is
   * sent to the field so it takes focus and shows the soft keyboard. new Handler() binds to the
   * calling thread's Looper, so this must be called on a thread that has one, such as the main
   * thread.
   */
  public static void setKeyboardFocus(final EditText primaryTextField) {
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        // Simulate touch for gaining focus
        primaryTextField.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 0, 0, 0
            ) );

        // Simulate another touch event to make the keypad appear
        primaryTextField.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 0, 0, 0 ) );
      }
    }, 100);
  }
}
