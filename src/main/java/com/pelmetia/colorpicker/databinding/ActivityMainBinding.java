/*
 * Holds typed references to the views of the main activity layout, so callers reach each widget
 * through a field instead of repeated lookups. Both inflate overloads inflate the layout detached,
 * add it to the given parent only on request, then hand the root to bind. bind looks up every
 * required id under the root in a fixed order and builds the binding only when all are found. The
 * first absent view stops the lookup and produces an error naming that id.
 */
package com.pelmetia.colorpicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelmetia.colorpicker.R;

/**
 * The constructor is private, so instances come only from bind, and every field is final and set
 * once.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the root to this type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton cameraButton;

  @NonNull
  public final TextView colorB;

  @NonNull
  public final TextView colorCode;

  @NonNull
  public final ImageButton colorCodeCopyButton;

  @NonNull
  public final TextView colorG;

  @NonNull
  public final ConstraintLayout colorInfoView;

  @NonNull
  public final TextView colorR;

  @NonNull
  public final View colorView;

  @NonNull
  public final ImageButton galleryButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button privacyPolicyButton;

  @NonNull
  public final ImageButton rgbCopyButton;

  @NonNull
  public final TextView textB;

  @NonNull
  public final TextView textG;

  @NonNull
  public final TextView textR;

  /**
   * Only stores the views bind found and checks nothing itself, so the non-null guarantee on each
   * field rests on bind.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton cameraButton,
      @NonNull TextView colorB, @NonNull TextView colorCode, @NonNull ImageButton colorCodeCopyButton,
      @NonNull TextView colorG, @NonNull ConstraintLayout colorInfoView, @NonNull TextView colorR,
      @NonNull View colorView, @NonNull ImageButton galleryButton, @NonNull ImageView imageView,
      @NonNull Button privacyPolicyButton, @NonNull ImageButton rgbCopyButton,
      @NonNull TextView textB, @NonNull TextView textG, @NonNull TextView textR) {
    this.rootView = rootView;
    this.cameraButton = cameraButton;
    this.colorB = colorB;
    this.colorCode = colorCode;
    this.colorCodeCopyButton = colorCodeCopyButton;
    this.colorG = colorG;
    this.colorInfoView = colorInfoView;
    this.colorR = colorR;
    this.colorView = colorView;
    this.galleryButton = galleryButton;
    this.imageView = imageView;
    this.privacyPolicyButton = privacyPolicyButton;
    this.rgbCopyButton = rgbCopyButton;
    this.textB = textB;
    this.textG = textG;
    this.textR = textR;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root's layout params from the XML are not generated and the view is left
   * unattached, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false even when a parent is given lets the parent supply layout params while
    // keeping the returned view as the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null despite its @Nullable annotation, or
    // the addView call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id whose lookup
    // failed.
    int id;
    // Each lookup breaks out of this block on its first null result and later ids are not checked,
    // so if both text_g and text_r were absent only text_g would be reported.
    missingId: {
      id = R.id.camera_button;
      ImageButton cameraButton = rootView.findViewById(id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.color_b;
      TextView colorB = rootView.findViewById(id);
      if (colorB == null) {
        break missingId;
      }

      id = R.id.color_code;
      TextView colorCode = rootView.findViewById(id);
      if (colorCode == null) {
        break missingId;
      }

      id = R.id.color_code_copy_button;
      ImageButton colorCodeCopyButton = rootView.findViewById(id);
      if (colorCodeCopyButton == null) {
        break missingId;
      }

      id = R.id.color_g;
      TextView colorG = rootView.findViewById(id);
      if (colorG == null) {
        break missingId;
      }

      id = R.id.color_info_view;
      ConstraintLayout colorInfoView = rootView.findViewById(id);
      if (colorInfoView == null) {
        break missingId;
      }

      id = R.id.color_r;
      TextView colorR = rootView.findViewById(id);
      if (colorR == null) {
        break missingId;
      }

      id = R.id.color_view;
      // Looked up as a plain View, so any view type carrying this id satisfies the check.
      View colorView = rootView.findViewById(id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.gallery_button;
      ImageButton galleryButton = rootView.findViewById(id);
      if (galleryButton == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.privacy_policy_button;
      Button privacyPolicyButton = rootView.findViewById(id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.rgb_copy_button;
      ImageButton rgbCopyButton = rootView.findViewById(id);
      if (rgbCopyButton == null) {
        break missingId;
      }

      id = R.id.text_b;
      TextView textB = rootView.findViewById(id);
      if (textB == null) {
        break missingId;
      }

      id = R.id.text_g;
      TextView textG = rootView.findViewById(id);
      if (textG == null) {
        break missingId;
      }

      id = R.id.text_r;
      TextView textR = rootView.findViewById(id);
      if (textR == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, and each found view must match its type.
      // Otherwise a ClassCastException is thrown rather than the missing-view error.
      return new ActivityMainBinding((ConstraintLayout) rootView, cameraButton, colorB, colorCode,
          colorCodeCopyButton, colorG, colorInfoView, colorR, colorView, galleryButton, imageView,
          privacyPolicyButton, rgbCopyButton, textB, textG, textR);
    }
    // Converts the numeric id into its full resource name, so a failure at text_r reports the name
    // of R.id.text_r rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so a caller catching other exception types
    // will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
