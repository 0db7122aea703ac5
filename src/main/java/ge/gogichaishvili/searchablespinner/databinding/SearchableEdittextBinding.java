/*
 * Gives typed access to the searchable_edittext layout: a ConstraintLayout root holding a TextView
 * with id mainTextView. The inflate overloads create the view and pass it to bind, which throws a
 * NullPointerException naming the id if that TextView is absent.
 */
package ge.gogichaishvili.searchablespinner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ge.gogichaishvili.searchablespinner.R;

public final class SearchableEdittextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView mainTextView;

  /**
   * Same object as rootView; the two are assigned from one cast in bind.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private SearchableEdittextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView mainTextView, @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.mainTextView = mainTextView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchableEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchableEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent; parent only supplies layout params, and
    // the addView below needs it non-null when attaching.
    View root = inflater.inflate(R.layout.searchable_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchableEdittextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.mainTextView;
      TextView mainTextView = rootView.findViewById(id);
      if (mainTextView == null) {
        break missingId;
      }

      // Casting the root means bind throws ClassCastException for any root other than a
      // ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new SearchableEdittextBinding((ConstraintLayout) rootView, mainTextView, rootLayout);
    }
    // Only reached through the break, so id is always R.id.mainTextView here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
