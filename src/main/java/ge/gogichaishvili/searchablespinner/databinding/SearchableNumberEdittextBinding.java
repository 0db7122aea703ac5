/*
 * Gives typed access to the searchable_number_edittext layout: a TextView between two
 * AppCompatImageViews, one per side, under a ConstraintLayout root. The inflate overloads create
 * the view and hand it to bind. bind looks up the three children in turn and returns the holder
 * only if all exist; otherwise it throws a NullPointerException naming the first missing id.
 */
package ge.gogichaishvili.searchablespinner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ge.gogichaishvili.searchablespinner.R;

public final class SearchableNumberEdittextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView leftIconImgView;

  @NonNull
  public final TextView mainTextView;

  @NonNull
  public final AppCompatImageView rightIconImgVview;

  /**
   * Same object as rootView, so getRoot and this field return one view.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private SearchableNumberEdittextBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView leftIconImgView, @NonNull TextView mainTextView,
      @NonNull AppCompatImageView rightIconImgVview, @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.leftIconImgView = leftIconImgView;
    this.mainTextView = mainTextView;
    this.rightIconImgVview = rightIconImgVview;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchableNumberEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchableNumberEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root is returned, not the parent. When attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.searchable_number_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchableNumberEdittextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run left icon, main text, right icon. If the main text and right icon are both
      // missing, the error names only mainTextView.
      id = R.id.leftIconImgView;
      AppCompatImageView leftIconImgView = rootView.findViewById(id);
      if (leftIconImgView == null) {
        break missingId;
      }

      id = R.id.mainTextView;
      TextView mainTextView = rootView.findViewById(id);
      if (mainTextView == null) {
        break missingId;
      }

      id = R.id.rightIconImgVview;
      AppCompatImageView rightIconImgVview = rootView.findViewById(id);
      if (rightIconImgVview == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException, even if
      // all three children were found.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new SearchableNumberEdittextBinding((ConstraintLayout) rootView, leftIconImgView,
          mainTextView, rightIconImgVview, rootLayout);
    }
    // getResourceName turns the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
