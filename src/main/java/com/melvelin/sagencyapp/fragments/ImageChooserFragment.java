/*
 * Lets the user attach one image, picked from the device gallery or taken with the camera, and
 * exposes its file path through getUrl. A tap on the chooser view opens a three-item dialog that
 * starts one of two activities for result. onActivityResult tells them apart by request code,
 * resolves a filesystem path, shows its last segment under the title and stores it in mUrl. For
 * the camera, createImageFile runs first and records the target path that the later result reads.
 * showError and setFileName work on the inflated view, so onCreateView must have run first.
 */
package com.melvelin.sagencyapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.app.SAgencyApplication;
import com.melvelin.sagencyapp.views.SaTextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageChooserFragment extends Fragment implements View.OnClickListener {

  /**
   * Request codes passed to startActivityForResult; onActivityResult matches on them to know
   * whether a gallery pick or a camera capture came back.
   */
  private static final int RESULT_LOAD_IMAGE = 24;
  private static final int REQUEST_IMAGE_CAPTURE = 189;
  private int titleId;
  /**
   * Absolute filesystem path of the chosen or captured image, not a web address; it stays null
   * until an activity returns RESULT_OK with a resolvable path.
   */
  private String mUrl;

  /**
   * Path of the file handed to the camera; it is set before the capture starts and copied into
   * mUrl when REQUEST_IMAGE_CAPTURE returns OK.
   */
  String mCurrentPhotoPath;

  public ImageChooserFragment() {
    // Required empty public constructor
  }

  public String getUrl() {
    return mUrl;
  }

  /**
   * Turns the title red; setFileName sets it back to black once a file is chosen.
   */
  public void showError() {
    SaTextView label = getView().findViewById(R.id.file_fragment_title);
    label.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.red));
  }

  public void setTitleResId(int titleResId) {
    this.titleId = titleResId;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState
  ) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_file_chooser, container, false);

    rootView.findViewById(R.id.file_fragment_show_chooser).setOnClickListener(this);
    // Zero means no title was set, so the layout's own text stays.
    if (titleId != 0) {
      ((SaTextView) rootView.findViewById(R.id.file_fragment_title)).setText(titleId);
    }
    return rootView;
  }

  private File createImageFile() throws IOException {
    // Create an image file name
    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String imageFileName = "IMG_" + timeStamp + "_";
    File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    // createTempFile inserts generated characters between prefix and suffix, so two photos taken
    // within the same second still get distinct files.
    File image = File.createTempFile(
        imageFileName,  /* prefix */
        ".jpg",         /* suffix */
        storageDir      /* directory */
    );

    mCurrentPhotoPath = image.getAbsolutePath();
    return image;
  }

  @Override
  public void onClick(View v) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setItems(new CharSequence[] {
        getString(R.string.form_chooser), getString(R.string.form_camera),
        getString(R.string.common_cancel)
    }, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // which is the item's index in the array above: 0 gallery, 1 camera, 2 cancel.
        switch (which) {
          case 0:
            openChooser();
            dialog.dismiss();
            break;
          case 1:
            openCamera();
            dialog.dismiss();
            break;
          default:
            dialog.dismiss();
            break;
        }
      }
    });
    builder.create().show();
  }

  private void openChooser() {
    Intent galleryIntent =
        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
  }

  private void openCamera() {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Create the File where the photo should go
    File photoFile = null;
    // On failure the message is shown and no camera is started, so mUrl keeps its previous value.
    try {
      photoFile = createImageFile();
    } catch (IOException ex) {
      SAgencyApplication.showMessage(ex.getMessage());
    }
    // Continue only if the File was successfully created
    if (photoFile != null) {
      // With EXTRA_OUTPUT the camera writes the image into this file, which is why the result
      // handler reads mCurrentPhotoPath rather than the returned Intent.
      takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(photoFile));
      startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }
  }

  private Uri getUri(File photoFile) {
    // Below API 21 a plain file URI is passed. From Lollipop on, FileProvider gives a content URI,
    // which needs a provider declared with this authority whose configured paths cover the app's
    // external Pictures directory; otherwise getUriForFile throws.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Uri.fromFile(photoFile)
        : FileProvider.getUriForFile(
        getActivity(), "com.melvelin.sagency.provder", photoFile);
  }

  private void setFileName(String path) {
    SaTextView label = getView().findViewById(R.id.file_fragment_title);
    label.setTextColor(
        ContextCompat.getColor(getActivity().getApplicationContext(), R.color.black));
    getView().findViewById(R.id.file_picker_chosen_container).setVisibility(View.VISIBLE);

    // Shows only the last path segment, e.g. /storage/x/Pictures/IMG_1.jpg gives IMG_1.jpg.
    String[] split = path.split("/");
    ((TextView) getView().findViewById(R.id.file_fragment_filename)).setText(
        split[split.length - 1]);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK && requestCode == RESULT_LOAD_IMAGE) {
      Uri selectedImage = data.getData();
      // The DATA column holds the file path behind the content URI that the gallery returns.
      String[] filePathColumn = { MediaStore.Images.Media.DATA };

      // A provider without that column or row, or with no cursor at all, gives no path, and the
      // choice is left as it was.
      Cursor cursor = getActivity().getContentResolver().query(
          selectedImage, filePathColumn, null, null, null);
      if (cursor == null) return;
      String picturePath = null;
      if (cursor.moveToFirst()) {
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        if (columnIndex >= 0) picturePath = cursor.getString(columnIndex);
      }
      cursor.close();
      if (picturePath == null) return;
      setFileName(picturePath);
      mUrl = picturePath;
    }
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
      mUrl = mCurrentPhotoPath;
      setFileName(mUrl);
    }
  }
}
