package com.ellelio.browser.skin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.listener.ImageTarget;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.skin.SkinInfo;
import com.ellelio.browser.skin.SkinStorage;
import com.ellelio.browser.utils.DensityUtils;

/**
 * 皮肤中心的一格：预览图、名称，正在使用的皮肤名称后标“使用中”
 */
public class SkinItem extends LinearLayout implements ImageTarget {
    private final ImageView previewImage;
    private final TextView labelText;
    private final int imageWidth;
    private final int imageHeight;
    private SkinInfo skin;
    private Bitmap previewBitmap;

    public SkinItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imageWidth = DensityUtils.dp2px(context, 90f);
        // same 760x1352 aspect as the preview screen
        imageHeight = imageWidth * 1352 / 760;
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setBackgroundColor(getResources().getColor(R.color.common_dlg_bar_divider));
        addView(previewImage, new LayoutParams(imageWidth, imageHeight));
        labelText = new TextView(context);
        labelText.setGravity(Gravity.CENTER);
        labelText.setTextColor(getResources().getColor(R.color.common_font_color_6));
        addView(labelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public SkinInfo getSkin() {
        return skin;
    }

    /**
     * Shows the skin; its preview comes from the cache or is downloaded in the background.
     */
    public void bind(final SkinInfo info) {
        if (skin != info) {
            recycleBitmap();
            previewImage.setImageBitmap(null);
        }
        skin = info;
        labelText.setText(info.isChecked()
                ? info.getLabel() + " · " + getResources().getString(R.string.skin_using) : info.getLabel());
        if (previewBitmap != null) {
            return;
        }
        Bitmap cached = SkinStorage.getCachedPreview(info, imageWidth);
        if (cached != null) {
            showPreview(info, cached);
        } else {
            ThreadManager.runInBackground(new Runnable() {
                @Override
                public void run() {
                    SkinStorage.downloadPreview(info, new ImageTarget() {
                        @Override
                        public void setImage(Bitmap bitmap) {
                            showPreview(info, bitmap);
                        }

                        @Override
                        public int getImageWidth() {
                            return imageWidth;
                        }

                        @Override
                        public int getImageHeight() {
                            return imageHeight;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void setImage(final Bitmap bitmap) {
        showPreview(skin, bitmap);
    }

    private void showPreview(final SkinInfo info, final Bitmap bitmap) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (skin != info) {
                    return;
                }
                recycleBitmap();
                previewBitmap = bitmap;
                previewImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public int getImageWidth() {
        return imageWidth;
    }

    @Override
    public int getImageHeight() {
        return imageHeight;
    }

    public void recycleBitmap() {
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewImage.setImageBitmap(null);
            previewBitmap.recycle();
        }
        previewBitmap = null;
    }
}
