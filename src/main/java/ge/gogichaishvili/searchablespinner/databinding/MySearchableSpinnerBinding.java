/*
 * Gives typed access to the views of the my_searchable_spinner layout: an ImageButton, a
 * LinearLayout, an EditText, a ListView and a TextView under a ConstraintLayout root. Both inflate
 * overloads end in bind, which finds each child by id and builds the holder only when every one is
 * found. Otherwise bind throws a NullPointerException naming the missing id. All fields are final
 * and set once in the private constructor, so a holder never changes which views it refers to.
 */
package ge.gogichaishvili.searchablespinner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ge.gogichaishvili.searchablespinner.R;

public final class MySearchableSpinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final EditText myEditText;

  @NonNull
  public final ListView myListView;

  @NonNull
  public final TextView myTextView;

  /**
   * Same object as rootView, made public here; getRoot returns that same object.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private MySearchableSpinnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton button, @NonNull LinearLayout ll, @NonNull EditText myEditText,
      @NonNull ListView myListView, @NonNull TextView myTextView,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.button = button;
    this.ll = ll;
    this.myEditText = myEditText;
    this.myListView = myListView;
    this.myTextView = myTextView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MySearchableSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout is inflated without parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MySearchableSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout's own root instead of
    // the parent. The parent, when given, only supplies layout params. The addView below does the
    // attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.my_searchable_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MySearchableSpinnerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.button;
      ImageButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = rootView.findViewById(id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.my_edit_text;
      EditText myEditText = rootView.findViewById(id);
      if (myEditText == null) {
        break missingId;
      }

      id = R.id.my_list_view;
      ListView myListView = rootView.findViewById(id);
      if (myListView == null) {
        break missingId;
      }

      id = R.id.my_text_view;
      TextView myTextView = rootView.findViewById(id);
      if (myTextView == null) {
        break missingId;
      }

      // The root itself is cast, so bind throws ClassCastException for a root that is not a
      // ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new MySearchableSpinnerBinding((ConstraintLayout) rootView, button, ll, myEditText,
          myListView, myTextView, rootLayout);
    }
    // id holds the first failed lookup in the order button, ll, my_edit_text, my_list_view,
    // my_text_view. If both ll and my_list_view are missing, only ll is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
