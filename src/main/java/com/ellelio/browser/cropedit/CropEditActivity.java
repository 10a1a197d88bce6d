/*
 * Runs the screenshot editor. The user paints on a PainterCanvas, crops in a CropView, pixelates
 * in a MosaicsView, or opens a CropShareView to save or share the image. Each tool takes the
 * canvas thread's current bitmap and hides the toolbar, back and share buttons. The tool's
 * listener either restores that chrome or loads its result back into the canvas. A result is also
 * stored through CropEditHelper. The static saved flag is shared with the crop and share views and
 * decides whether leaving asks to save. The canvas is sized from screen proportions, first with no
 * image and again after each crop.
 */
package com.ellelio.browser.cropedit;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.base.BaseActivity;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.DensityUtils;
import com.ellelio.browser.utils.FastClickUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.SysUtils;
import com.ellelio.browser.utils.ToastHelper;
import com.xuexiang.xui.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

import org.cyberio.apps.photopaint.MosaicsCanvas;
import org.cyberio.apps.photopaint.PainterCanvas;

public class CropEditActivity extends BaseActivity implements View.OnClickListener, PainterCanvas.Host, MosaicsCanvas.Host {
  private PainterCanvas canvas;
  private CropView cropView;
  private ColorBoxView colorBox;
  public static Bitmap cachedBitmap;
  // true when leaving the editor needs no save prompt
  public static boolean saved;
  private CropShareView cropShareView;
  private View colorBoxMask;
  private View canvasContainer;
  private View canvasMask;
  private View cropButton;
  private View revertButton;
  private BrushPoit chooseColorButton;
  private View colorBoxArrow;
  private View bottomToolbar;
  private View backButton;
  private View shareButton;
  private ImageView paintButton;
  private MosaicsView mosaicsView;
  private View paintsLayout;
  private ImageView paint1Button;
  private ImageView paint2Button;
  private ImageView paint3Button;
  private View paintsArrow;

  /**
   * Returns 0 in full screen. On API 18 and below it uses the top of the window's visible display
   * frame, and on later APIs the status bar height.
   */
  private int getTopInset() {
    if (ConfigManager.getInstance().isFullScreen()) return 0;

    if (Build.VERSION.SDK_INT <= 18) {
      Rect rect = new Rect();
      getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
      return rect.top;
    } else {
      return StatusBarUtils.getStatusBarHeight(this);
    }
  }

  private void showShareView() {
    cropShareView.show();
  }

  /**
   * Shows or hides the color box together with its mask, canvas mask and arrow, so the four views
   * always change as one. The event is reported only when the box opens.
   */
  private void toggleColorBox() {
    if (colorBox.isShown()) {
      colorBox.setVisibility(View.GONE);
      colorBoxMask.setVisibility(View.GONE);
      canvasMask.setVisibility(View.GONE);
      colorBoxArrow.setVisibility(View.GONE);

    } else {
      colorBox.setVisibility(View.VISIBLE);
      colorBoxMask.setVisibility(View.VISIBLE);
      canvasMask.setVisibility(View.VISIBLE);
      colorBoxArrow.setVisibility(View.VISIBLE);
      StatisticsReporter.onEvent("a8");
    }
  }

  /**
   * Hides both panels at once, the color box and the brush list with their arrows and masks. This
   * is reached by tapping the color box mask.
   */
  private void hideColorPanels() {
    colorBox.setVisibility(View.GONE);
    colorBoxMask.setVisibility(View.GONE);
    canvasMask.setVisibility(View.GONE);
    colorBoxArrow.setVisibility(View.GONE);
    paintsLayout.setVisibility(View.GONE);
    paintsArrow.setVisibility(View.GONE);
  }

  /**
   * Hands the canvas thread's current bitmap, with any painting on it, to the crop view and hides
   * every other control. The result comes back through cropViewListener.
   */
  private void handleCrop() {
    Bitmap bitmap = canvas.getThread().getBitmap();
    cropView.setVisibility(View.VISIBLE);
    bottomToolbar.setVisibility(View.GONE);
    backButton.setVisibility(View.GONE);
    shareButton.setVisibility(View.GONE);
    showCropPreview(bitmap);
    LogUtil.logDebug("handleCrop", "bitmap == " + bitmap);
    StatisticsReporter.onEvent("a7");
  }

  /**
   * The canvas is hidden while cropping, so only the crop view receives touches.
   */
  private void showCropPreview(Bitmap bitmap) {
    cropView.setVisibility(View.VISIBLE);
    cropView.setImageBitmap(bitmap);
    bottomToolbar.setVisibility(View.GONE);
    canvas.setVisibility(View.GONE);
  }

  /**
   * Switches to mosaic mode on the painted bitmap. The result or a cancel comes back through
   * canvasListener.
   */
  private void handleMosaics() {
    Bitmap bitmap = canvas.getThread().getBitmap();
    bottomToolbar.setVisibility(View.GONE);
    backButton.setVisibility(View.GONE);
    shareButton.setVisibility(View.GONE);
    showMosaicsBitmap(bitmap);

    // The canvas is hidden in a task handed to ThreadManager.runOnUiThread after the mosaics view
    // has been shown and given the canvas layout.
    ThreadManager.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        canvas.setVisibility(View.GONE);
      }
    });

    StatisticsReporter.onEvent("a17");
  }

  private void showPaintPanel() {
    paintsLayout.setVisibility(View.VISIBLE);
    paintsArrow.setVisibility(View.VISIBLE);
    colorBoxMask.setVisibility(View.VISIBLE);
    canvasMask.setVisibility(View.VISIBLE);
    StatisticsReporter.onEvent("a15");
  }

  /**
   * Maps brush 1, 2 and 3 to canvas preset types 2, 3 and 4. The chosen icon is lit, the other two
   * are grayed, and the toolbar paint button shows the gray form of the chosen icon. Any other
   * index changes nothing and reports no event.
   */
  private void selectPaint(int index) {
    String brush_type = null;
    switch (index) {
      case 1:
        canvas.setPresetType(2);
        paint1Button.setImageResource(R.drawable.icon_brush);
        paint2Button.setImageResource(R.drawable.icon_brush2_gray);
        paint3Button.setImageResource(R.drawable.icon_brush3_gray);
        paintButton.setImageResource(R.drawable.icon_brush_gray);
        brush_type = "brush_type1";
        break;

      case 2:
        canvas.setPresetType(3);
        paint1Button.setImageResource(R.drawable.icon_brush_gray);
        paint2Button.setImageResource(R.drawable.icon_brush2);
        paint3Button.setImageResource(R.drawable.icon_brush3_gray);
        paintButton.setImageResource(R.drawable.icon_brush2_gray);
        brush_type = "brush_type2";
        break;

      case 3:
        canvas.setPresetType(4);
        paint1Button.setImageResource(R.drawable.icon_brush_gray);
        paint2Button.setImageResource(R.drawable.icon_brush2_gray);
        paint3Button.setImageResource(R.drawable.icon_brush3);
        paintButton.setImageResource(R.drawable.icon_brush3_gray);
        brush_type = "brush_type3";
        break;
    }

    // brush_type stays null for an unknown index, so only a real selection is reported.
    if (null != brush_type) {
      Map<String, String> properties = new HashMap<>();
      properties.put("brush_type", brush_type);
      StatisticsReporter.onEventWithParams("a16", properties);
    }

  }

  /**
   * Does nothing once the counter is 0. When a step reaches 0, setRevertEnabled(false) disables the revert
   * button. Every step back marks the image as unsaved.
   */
  private void revertPaint() {
    // PainterCanvas.actionCount is a static counter on the canvas class, so it is shared across
    // every canvas instance.
    if (PainterCanvas.actionCount > 0) {
      PainterCanvas.actionCount--;
      if (0 == PainterCanvas.actionCount) {
        setRevertEnabled(false);
      }

      StatisticsReporter.onEvent("a9");
      saved = false;
    }
  }

  /**
   * Must run after initView, because both listeners are set on views found there.
   */
  private void initData() {
    cropView.setListener(cropViewListener);
    mosaicsView.setResultListener(canvasListener);
  }

  /**
   * Called when the crop view returns. The canvas is reset with PainterCanvas.reset(), revert is
   * disabled, and the cropped bitmap becomes the canvas content.
   */
  private void showCroppedBitmap(final Bitmap bitmap) {
    cropView.setVisibility(View.GONE);
    bottomToolbar.setVisibility(View.VISIBLE);
    canvas.setVisibility(View.VISIBLE);
    backButton.setVisibility(View.VISIBLE);
    shareButton.setVisibility(View.VISIBLE);
    PainterCanvas.reset();
    setRevertEnabled(false);
    // The size is read before the bitmap is loaded and is captured for the posted sizing task.
    final int width = bitmap.getWidth();
    final int height = bitmap.getHeight();
    // adjustCanvasSize posts again to the container, so sizing happens two message-queue turns
    // later, after the views just made visible have been laid out.
    canvas.post(new Runnable() {
      @Override
      public void run() {
        adjustCanvasSize(width, height);
      }
    });

    // A crop result of 48 px or less on either side, for example 40x300, disables the crop button.
    if (width <= 48 || height <= 48) {
      cropButton.setEnabled(false);
    }

    canvas.getThread().loadBitmap(bitmap, false);
    canvas.setBitmap(bitmap);
  }

  /**
   * Wired to the crop view. A confirmed crop replaces the canvas image and is kept as the source
   * bitmap. A cancel just leaves crop mode.
   */
  private MosaicsEditListener cropViewListener = new MosaicsEditListener() {
    @Override
    public void onResult(Bitmap bitmap) {
      showCroppedBitmap(bitmap);
      CropEditHelper.setBitmap(bitmap);
    }

    @Override
    public void onCancel() {
      showCropView();
    }
  };

  /**
   * Leaves crop mode: hides the crop view and restores the canvas, toolbar and top buttons.
   */
  protected void showCropView() {
    cropView.setVisibility(View.GONE);
    bottomToolbar.setVisibility(View.VISIBLE);
    backButton.setVisibility(View.VISIBLE);
    shareButton.setVisibility(View.VISIBLE);
    canvas.setVisibility(View.VISIBLE);
  }

  /**
   * Wired to the mosaics view. Its result replaces both the canvas content and the stored source
   * bitmap.
   */
  private MosaicsResultListener canvasListener = new MosaicsResultListener() {
    @Override
    public void onResult(Bitmap bitmap) {
      CropEditHelper.setBitmap(bitmap);
      applyBitmapResult(bitmap);
    }

    @Override
    public void onCancel() {
      hideMosaicsView();
    }
  };

  private void hideMosaicsView() {
    mosaicsView.setVisibility(View.GONE);
    bottomToolbar.setVisibility(View.VISIBLE);
    backButton.setVisibility(View.VISIBLE);
    shareButton.setVisibility(View.VISIBLE);
    canvas.setVisibility(View.VISIBLE);
  }

  /**
   * Clears the canvas undo count and disables revert, because the new bitmap becomes the base
   * image. Unlike a crop result, the canvas size is not recomputed.
   */
  protected void applyBitmapResult(Bitmap bitmap) {
    PainterCanvas.reset();
    setRevertEnabled(false);
    bottomToolbar.setVisibility(View.VISIBLE);
    backButton.setVisibility(View.VISIBLE);
    shareButton.setVisibility(View.VISIBLE);
    canvas.setVisibility(View.VISIBLE);
    canvas.getThread().loadBitmap(bitmap, false);
    canvas.setBitmap(bitmap);
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.canvas.getLayoutParams();
    this.canvas.setLayoutParams(lp);
  }

  /**
   * Writes the canvas image on a background thread. An empty or null path falls back to
   * share_shot.png in the image directory, the file CropShareView shares. Exceptions from the save
   * are only logged. If the canvas is null, nothing happens and the listener is never called.
   */
  public void saveImage(String path, final PainterCanvas.SaveListener listener) {
    if (canvas != null) {
      if (TextUtils.isEmpty(path)) {
        path = ForEverApp.getInstance().getImageDir() + "share_shot.png";
      }
      final String target = path;
      ThreadManager.runInBackground(new Runnable() {
        @Override
        public void run() {
          try {
            CropEditActivity.this.canvas.save(target, listener);
          } catch (Exception e) {
            LogUtil.logException(e);
          }
        }
      });
    }
  }

  @Override
  public void finish() {
    // The slide animation is set right after super.finish() so it applies to this exit. The canvas
    // is released last.
    super.finish();
    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    canvas.release();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cropedit);
    SysUtils.setFullScreen(this, ConfigManager.getInstance().isFullScreen());
    StatisticsReporter.onEvent("a13");

    initView();
    initData();
  }

  /**
   * Builds a three-button prompt: exit without saving, save then exit, or cancel and stay.
   */
  private void showExitDialog() {
    final CommonDialog dialog = new CommonDialog(this, getString(R.string.title_exit_edit_crop), getString(R.string.tip_exit_edit_crop));
    dialog.setLeftButton(getString(R.string.exit), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        finish();
      }
    });

    dialog.setOkButton(getString(R.string.save), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        // Each save gets a new file named by the current millisecond time, so repeated saves do
        // not overwrite each other.
        final String fileName = ForEverApp.getInstance().getImageDir() + System.currentTimeMillis() + ".png";
        saveImage(fileName, new PainterCanvas.SaveListener() {
          @Override
          public void complete() {
            ToastHelper.getInstance().showWithoutClick(getString(R.string.save_success) + fileName, 3000);

            final int EVENT_ID = 11;
            StatisticsReporter.onEvent("a" + EVENT_ID);

            // The activity finishes only once the canvas reports the save complete, not when the
            // button is tapped.
            finish();
          }
        });
      }
    });

    dialog.setOptionButton(getString(R.string.cancel), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_back:
        if (FastClickUtils.isFastDoubleClick()) return;

        // When the image counts as saved, the flag is cleared before finishing because it is
        // static and would otherwise carry over to the next editor session.
        if (saved) {
          saved = false;
          finish();
          return;
        }

        showExitDialog();
        break;

      case R.id.btn_choose_color:
        toggleColorBox();
        break;

      case R.id.btn_paint:
        showPaintPanel();
        break;

      case R.id.btn_share:
        if (FastClickUtils.isFastDoubleClick()) return;

        showShareView();
        break;

      case R.id.btn_crop:
        if (FastClickUtils.isFastDoubleClick()) return;

        handleCrop();
        break;

      case R.id.btn_mosaics:
        if (FastClickUtils.isFastDoubleClick()) return;

        handleMosaics();
        break;

      case R.id.color_box_mask:
        if (FastClickUtils.isFastDoubleClick()) return;

        hideColorPanels();
        break;

      case R.id.btn_revert:
        revertPaint();
        break;

      case R.id.paint_1:
        selectPaint(1);
        break;

      case R.id.paint_2:
        selectPaint(2);
        break;

      case R.id.paint_3:
        selectPaint(3);
        break;
    }
  }

  /**
   * Finds every view, routes their clicks to onClick, and sizes the canvas with image size 0. This
   * gives the canvas the screen-shaped default before any bitmap is loaded.
   */
  private void initView() {
    canvas = this.findViewById(R.id.canvas);
    cropView = findViewById(R.id.crop_view);
    colorBox = findViewById(R.id.color_box);
    cropShareView = findViewById(R.id.crop_share_view);
    colorBoxMask = findViewById(R.id.color_box_mask);
    canvasContainer = findViewById(R.id.rl_canvas);
    canvasMask = findViewById(R.id.canvas_mask);
    cropButton = findViewById(R.id.btn_crop);
    revertButton = findViewById(R.id.btn_revert);
    chooseColorButton = findViewById(R.id.btn_choose_color);
    bottomToolbar = findViewById(R.id.bottom_toolbar);
    colorBoxArrow = findViewById(R.id.color_box_arrow);
    backButton = findViewById(R.id.btn_back);
    shareButton = findViewById(R.id.btn_share);
    paintButton = findViewById(R.id.btn_paint);
    mosaicsView = findViewById(R.id.mosaics_view);
    paintsLayout = findViewById(R.id.rl_paints);
    paint1Button = findViewById(R.id.paint_1);
    paint2Button = findViewById(R.id.paint_2);
    paint3Button = findViewById(R.id.paint_3);
    paintsArrow = findViewById(R.id.paints_arrow);

    cropButton.setOnClickListener(this);
    revertButton.setOnClickListener(this);
    chooseColorButton.setOnClickListener(this);
    colorBoxMask.setOnClickListener(this);
    backButton.setOnClickListener(this);
    shareButton.setOnClickListener(this);
    paintButton.setOnClickListener(this);
    paint1Button.setOnClickListener(this);
    paint2Button.setOnClickListener(this);
    paint3Button.setOnClickListener(this);
    findViewById(R.id.btn_mosaics).setOnClickListener(this);

    initColorBox();
    adjustCanvasSize(0, 0);
  }

  /**
   * Sets the canvas, its mask and the mosaics view frame to one size, centred vertically in the
   * container and pushed down by the share button's height. Width 0 means no image yet. The target
   * box is 4/5 of the screen, less the top inset when not in full screen. For a 1080x1920 screen
   * with a 60 px inset the box is 864x1488. If the container is only 800 wide, the canvas becomes
   * 800x1377, keeping the screen's aspect ratio.
   */
  private void adjustCanvasSize(final int imageWidth, final int imageHeight) {
    canvasContainer.post(new Runnable() {
      @Override
      public void run() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        canvasContainer.measure(w, h);
        // The actual laid-out size is read rather than the measured one. This is why the work is
        // posted and runs after layout.
        int width = canvasContainer.getWidth();
        int height = canvasContainer.getHeight();

        RelativeLayout.LayoutParams canvasLp = null;
        int screenDpWidth = AppConfig.screenWidth * 4 / 5;
        int screenDpHeight;
        // In full screen the top inset is not subtracted from the screen height.
        if (AppConfig.isFullScreen) {
          screenDpHeight = AppConfig.screenHeight * 4 / 5;
        } else {
          screenDpHeight = (AppConfig.screenHeight - getTopInset()) * 4 / 5;
        }

        if (imageWidth == 0) {
          canvasLp = (RelativeLayout.LayoutParams) canvas.getLayoutParams();

          if (screenDpWidth > width) {
            canvasLp.width = width;
            canvasLp.height = screenDpHeight * width / screenDpWidth;
          } else if (screenDpHeight > height) {
            canvasLp.height = height;
            canvasLp.width = screenDpWidth * height / screenDpHeight;
          } else {
            canvasLp.width = screenDpWidth;
            canvasLp.height = screenDpHeight;
          }

          // Example: a container 1500 tall holding a 1377 tall canvas gives (1500-1377)/2 = 61,
          // plus the share button height.
          canvasLp.topMargin = (height - canvasLp.height) / 2 + shareButton.getHeight();
          canvas.setLayoutParams(canvasLp);
          canvasMask.setLayoutParams(canvasLp);
          mosaicsView.setCanvasLayout(canvasLp.width, canvasLp.height, canvasLp.topMargin);

        } else if (imageWidth == AppConfig.screenWidth) { // image as wide as the screen
          canvasLp = (RelativeLayout.LayoutParams) canvas.getLayoutParams();
          canvasLp.width = imageWidth * 4 / 5;
          canvasLp.height = imageHeight * 4 / 5;
          canvasLp.topMargin = (height - canvasLp.height) / 2 + shareButton.getHeight();
          canvas.setLayoutParams(canvasLp);
          canvasMask.setLayoutParams(canvasLp);
          mosaicsView.setCanvasLayout(canvasLp.width, canvasLp.height, canvasLp.topMargin);

        } else {
          canvasLp = (RelativeLayout.LayoutParams) canvas.getLayoutParams();
          canvasLp.width = imageWidth;
          canvasLp.height = imageHeight;
          canvasLp.topMargin = (height - canvasLp.height) / 2 + shareButton.getHeight();
          canvas.setLayoutParams(canvasLp);
          canvasMask.setLayoutParams(canvasLp);
          mosaicsView.setCanvasLayout(canvasLp.width, canvasLp.height, canvasLp.topMargin);
        }
      }
    });
  }

  @Override
  public void setRevertEnabled(boolean enabled) {
    revertButton.setEnabled(enabled);
  }

  @Override
  public void setSaved(boolean value) {
    saved = value;
  }

  /**
   * Keeps the color button's preview in step with the brush type and size chosen in the color box.
   * It then sets the starting color and a 14.5 brush size, and makes the button a 34 dp square.
   * Revert starts disabled because nothing has been drawn yet.
   */
  private void initColorBox() {
    colorBox.setCanvas(canvas);
    colorBox.setIColorBoxChange(new BrushListener() {
      @Override
      public void onTypeChanged(int type) {
        chooseColorButton.setColor(type);
        chooseColorButton.postInvalidate();
      }

      @Override
      public void onSizeChanged(float size) {
        chooseColorButton.setSize(size);
        chooseColorButton.postInvalidate();
      }
    });

    canvas.setPresetColor(getResources().getColor(R.color.color_box_item_7));
    canvas.setPresetSize(14.5f);

    ViewGroup.LayoutParams lp = chooseColorButton.getLayoutParams();
    lp.height = DensityUtils.dp2px(ForEverApp.getInstance(), 34.0f);
    lp.width = lp.height;
    chooseColorButton.setLayoutParams(lp);
    setRevertEnabled(false);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Only in night mode is the window brightness set from SysUtils.getScreenBrightness.
    if (ConfigManager.getInstance().getNightMode()) {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.screenBrightness = SysUtils.getScreenBrightness(this);
      getWindow().setAttributes(lp);
    }
  }

  /**
   * Back closes the topmost layer first: the mosaics view if it handles the press, then the share
   * panel, the crop view and the color box. Only then does it exit, directly when saved or through
   * the save prompt otherwise. The brush list is not closed here.
   */
  @Override
  public void onBackPressed() {
    if (mosaicsView.handleBackPress()) {
      return;
    }

    if (cropShareView != null && cropShareView.isShown()) {
      cropShareView.reset();
      return;
    }

    if (cropView != null && cropView.isShown()) {
      showCropView();
      return;
    }

    if (colorBox != null && colorBox.isShown()) {
      colorBox.setVisibility(View.GONE);
      colorBoxMask.setVisibility(View.GONE);
      canvasMask.setVisibility(View.GONE);
      colorBoxArrow.setVisibility(View.GONE);
      return;
    }

    if (saved) {
      saved = false;
      finish();
    } else {
      showExitDialog();
    }
  }

  /**
   * The mosaics view gets the canvas's current width, height and top margin so its frame lines up
   * with the canvas it replaces.
   */
  private void showMosaicsBitmap(Bitmap bitmap) {
    mosaicsView.show();
    mosaicsView.setBitmap(bitmap);

    RelativeLayout.LayoutParams canvasLp = (RelativeLayout.LayoutParams) canvas.getLayoutParams();
    mosaicsView.setCanvasLayout(canvasLp.width, canvasLp.height, canvasLp.topMargin);
  }

  /**
   * Returns the bitmap last stored through CropEditHelper. getCurrentBitmap() instead returns the canvas thread's
   * current bitmap.
   */
  @Override
  public Bitmap getSourceBitmap() {
    return CropEditHelper.getBitmap();
  }

  @Override
  public Bitmap getCurrentBitmap() {
    return canvas.getThread().getBitmap();
  }

  @Override
  protected void onDestroy() {
    // The bitmap held by CropEditHelper is recycled here, so getSourceBitmap must not be used
    // after destroy.
    super.onDestroy();
    CropEditHelper.recycle();
  }

  @Override
  public void setMosaicsRevertEnabled(boolean enabled) {
    mosaicsView.setRevertEnabled(enabled);
  }
}
