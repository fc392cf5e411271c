/*
 * Shows one image held in an ImageModel inside a zoomable PhotoViewAttacher view, keeps it across
 * recreation, and lets the user capture or remove it. onCreate gets the model from the subclass
 * and refills it from saved state or, on first start, from arguments; onSaveInstanceState writes
 * the same two keys back. A camera result for request code 0 loads the captured file into both the
 * view and the model, and the remove menu item clears both. Every display change goes through
 * showImage, which also updates the host EditImageBaseActivity's overlay, fab and menu, while taps
 * on or beside the photo toggle the action bar and system UI.
 */
package com.lanletix.bgmonitor.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.EditImageBaseActivity;
import com.lanletix.bgmonitor.models.ImageModel;
import com.lanletix.bgmonitor.util.BitmapUtils;
import com.lanletix.bgmonitor.views.Fab;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public abstract class EditImageFragment extends BaseFragment implements PhotoViewAttacher.OnPhotoTapListener {
  public ImageView imageView;
  private TextView emptyText;
  private PhotoViewAttacher imageEditor;

  /**
   * Camera capture target; its path survives recreation through the edit_image_file key.
   */
  public File imageFile;
  public ImageModel imageModel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);

    // The model must exist before restoreState runs, because restoreState writes the image bytes
    // into it.
    imageModel = createImageModel();

    Bundle args = getArguments();
    // Saved state takes precedence over arguments, so a recreated fragment keeps the image it last
    // had rather than the one it was opened with.
    if (savedInstanceState != null) {
      restoreState(savedInstanceState);
    } else if (args != null) {
      restoreState(args);
    }
  }

  private void restoreState(Bundle savedInstanceState) {
    // A missing edit_image_file key leaves imageFile null, which onActivityResult later reports as
    // a camera error.
    byte[] imageData = savedInstanceState.getByteArray(
        "edit_image_bytes");
    imageFile = savedInstanceState.containsKey("edit_image_file") ?
        new File(savedInstanceState.getString("edit_image_file")) : null;
    imageModel.setImageData(imageData);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_edit_image, container, false);

    emptyText = (TextView) v.findViewById(R.id.editimage_text_empty);
    emptyText.setText(getString(getEmptyTextResource()));

    imageView = (ImageView) v.findViewById(R.id.editimage_imageview);
    imageEditor = new PhotoViewAttacher(imageView);
    imageEditor.setOnPhotoTapListener(this);

    Bitmap image = imageModel.getBitmap();
    // Bytes present but no bitmap means the stored data could not be decoded, so the load-error
    // text replaces the empty text; with no bytes at all, showImage(null) shows the plain empty
    // state.
    if (imageModel.getImageData() != null && image == null) {
      emptyText.setText(getString(R.string.edit_image_loaderror));
    } else {
      showImage(image);
    }

    return v;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The keys match restoreState, and the path is written only when set, so containsKey there
    // tells "no file" apart from a real path.
    outState.putByteArray("edit_image_bytes", imageModel.getImageData());
    if (imageFile != null) {
      outState.putString("edit_image_file", imageFile.getAbsolutePath());
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();

    ((EditImageBaseActivity) getActivity()).applyTabsPadding(R.id.editimage_layout_emptytext);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 0:
        // With no capture file there is nothing to read, so only an error toast is shown, whatever
        // the result code.
        if (imageFile == null) {
          showToast(R.string.edit_error_camera);
        } else {
          if (resultCode == Activity.RESULT_OK) {
            // The captured file is decoded once, and the same Bitmap goes to both the view and the
            // model.
            Bitmap newImage = BitmapUtils.loadBitmap(imageFile);
            showImage(newImage);
            imageModel.setBitmap(newImage);

            // Add the saved image to the gallery.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            getActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          } else {
            // A cancelled or failed capture leaves the target file unused, so it is deleted.
            imageFile.delete();
          }
        }
        break;
      default:
        break;
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDestroyView() {
    // The bitmap is recycled while the image view still exists, before the base class tears the
    // view down.
    BitmapUtils.recycleImage(imageView);
    super.onDestroyView();
  }

  @Override
  public final void onActivityPaused(boolean paused) {
    super.onActivityPaused(paused);

    // Pausing brings the action bar and system UI back, so a fullscreen state does not carry over.
    setSystemUiVisible(true);
  }

  private void showImage(Bitmap bitmap) {
    EditImageBaseActivity activity = (EditImageBaseActivity) getActivity();

    // The previous bitmap is recycled before the new one is set, and update() makes the attacher
    // pick up the new drawable.
    BitmapUtils.recycleImage(imageView);
    imageView.setImageBitmap(bitmap);
    imageEditor.update();

    if (bitmap != null) {
      imageView.setVisibility(View.VISIBLE);
      emptyText.setVisibility(View.GONE);

      // The overlay is shown only when the activity's acceptFragment check passes for this
      // fragment.
      if (activity.acceptFragment(this)) {
        activity.showImageOverlay();
      }

      Fab fab = (Fab) activity.findViewById(R.id.edit_image_fab);
      fab.hide();
    } else {
      imageView.setVisibility(View.GONE);
      emptyText.setVisibility(View.VISIBLE);

      if (activity.acceptFragment(this)) {
        activity.hideImageOverlay();
      }

      // With no image the fab is refreshed rather than hidden.
      activity.refreshFab();
    }

    getActivity().supportInvalidateOptionsMenu();
  }

  public final void setSystemUiVisible(boolean visible) {
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    Window window = activity.getWindow();
    ActionBar actionBar = activity.getSupportActionBar();

    if (visible) {
      if (actionBar != null) {
        actionBar.show();
      }
      // LOW_PROFILE only dims the system bars; the action bar is what actually disappears.
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    } else {
      if (actionBar != null) {
        actionBar.hide();
      }
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
  }

  @Override
  public final void onPhotoTap(View v, float x, float y) {
    // Only taps on the image view itself toggle fullscreen here; taps beside the photo arrive
    // through onOutsidePhotoTap.
    switch (v.getId()) {
      case R.id.editimage_imageview:
        toggleFullscreen();
        break;
      default:
        break;
    }
  }

  @Override
  public final void onOutsidePhotoTap() {
    toggleFullscreen();
  }

  /**
   * The new visibility is the negation of actionBar.isShowing(). With no action bar the toggle does
   * nothing.
   */
  protected void toggleFullscreen() {
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null) {
      setSystemUiVisible(!actionBar.isShowing());
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;

    switch (item.getItemId()) {
      case R.id.menu_edit_remove_image:
        // showImage(null) recycles the displayed bitmap and switches to the empty text before the
        // model's bitmap is cleared.
        showImage(null);
        imageModel.setBitmap(null);
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }

    return handled;
  }

  /**
   * createImageModel runs once in each onCreate, and getEmptyTextResource supplies the initial
   * empty text in onCreateView.
   */
  protected abstract ImageModel createImageModel();
  protected abstract int getEmptyTextResource();

  public final void showToast(int resId) {
    Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
  }
}
