/*
 * Wraps a cropper CropImageView with confirm and cancel buttons. CropEditActivity loads a bitmap
 * into it and sets a MosaicsEditListener. Confirm sends the cropped image to that listener and
 * marks the editor image unsaved. Cancel only notifies the listener.
 */
package com.ellelio.browser.cropedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;
import com.ellelio.browser.R;
import com.ellelio.browser.utils.FastClickUtils;

public class CropView extends RelativeLayout implements View.OnClickListener {

  private CropImageView cropImageView;
  private View okButton;
  private View cancelButton;
  private MosaicsEditListener listener;

  public CropView(Context context) {
    this(context, null);
  }

  /**
   * The layout is inflated in the constructor, so the child views exist before setImageBitmap can
   * be called.
   */
  public CropView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(getContext()).inflate(R.layout.view_crop, this);
    bindViews();
  }

  private void bindViews() {
    cropImageView = this.findViewById(R.id.cropview);

    okButton = findViewById(R.id.iv_ok);
    cancelButton = findViewById(R.id.iv_cancel);
    okButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }

  public void setListener(MosaicsEditListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    if (FastClickUtils.isFastDoubleClick()) return;

    switch (v.getId()) {
      case R.id.iv_ok:
        if (listener != null) {
          // getCroppedImage returns a new bitmap cut from the loaded image by the current crop
          // rectangle.
          listener.onResult(cropImageView.getCroppedImage());
        }

        // The flag is cleared even with no listener set, so a confirmed crop always needs saving
        // again.
        CropEditActivity.saved = false;
        break;

      case R.id.iv_cancel:
        if (listener != null) {
          listener.onCancel();
        }
        break;

    }
  }

  public void setImageBitmap(Bitmap bitmap) {
    cropImageView.setImageBitmap(bitmap);
  }
}
