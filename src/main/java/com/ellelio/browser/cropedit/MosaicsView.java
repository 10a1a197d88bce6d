/*
 * Hosts the mosaic editing screen: it inflates its layout, picks out the MosaicsCanvas, the brush
 * preview, the revert button and the width panel with its masks, then routes their clicks through
 * onClick. Brush width comes from the seek bar and is pushed to both the canvas and the
 * MosaicsBrushPoint preview; the three size buttons pick a mosaic block size and the preview's
 * pattern. Callers load an image with setBitmap, then call show, which starts the canvas thread.
 * confirmEdit or cancelEdit hides the view, resets MosaicsCanvas static state, tells the
 * MosaicsResultListener and clears the thread.
 */
package com.ellelio.browser.cropedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

import org.cyberio.apps.photopaint.MosaicsCanvas;

public class MosaicsView extends RelativeLayout implements View.OnClickListener {

    private MosaicsCanvas canvas;
    private MosaicsBrushPoint brushPoint;
    private View revertButton;
    private View widthPanel;
    private View arrow;
    private View mask;
    private View toolbarMask;
    private MosaicsResultListener listener;

    private SeekBar widthSeekBar;

    /**
     * Display density, read once in findViews; the seek bar multiplies progress by it.
     */
    private float density;

    private ImageView sizeMinView;
    private ImageView sizeMidView;
    private ImageView sizeMaxView;

    public MosaicsView(Context context) {
        this(context, null);
    }

    public MosaicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Opens the width panel with its arrow and both masks, and each opening reports event a19;
     * tapping either mask closes them again through hideControls.
     */
    private void showControls() {
        widthPanel.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.VISIBLE);
        mask.setVisibility(View.VISIBLE);
        toolbarMask.setVisibility(View.VISIBLE);

        StatisticsReporter.onEvent("a19");
    }

    /**
     * Takes -1, 0 or 1, the MosaicsBrushPoint TYPE_ constants. It highlights the chosen button,
     * switches the preview pattern and sets the canvas thread's mosaic block to 4, 6 or 9 dp. Any
     * other value changes nothing and reports nothing, because typeKey stays null.
     */
    private void selectSize(int size) {

        String typeKey = null;
        switch (size) {
        case -1:
            typeKey = "mosaics_type1";
            sizeMinView.setBackgroundResource(R.drawable.icon_mosaics_selected);
            sizeMidView.setBackgroundResource(R.drawable.icon_mosaics_un_select);
            sizeMaxView.setBackgroundResource(R.drawable.icon_mosaics_un_select);
            brushPoint.setType(size);
            canvas.getThread().setMosaicBlockSize(DensityUtils.dp2px(getContext(), 4f));
            break;
        case 0:
            typeKey = "mosaics_type2";
            sizeMidView.setBackgroundResource(R.drawable.icon_mosaics_selected);
            sizeMinView.setBackgroundResource(R.drawable.icon_mosaics_un_select);
            sizeMaxView.setBackgroundResource(R.drawable.icon_mosaics_un_select);
            brushPoint.setType(size);
            canvas.getThread().setMosaicBlockSize(DensityUtils.dp2px(getContext(), 6f));
            break;
        case 1:
            typeKey = "mosaics_type3";
            sizeMaxView.setBackgroundResource(R.drawable.icon_mosaics_selected);
            sizeMinView.setBackgroundResource(R.drawable.icon_mosaics_un_select);
            sizeMidView.setBackgroundResource(R.drawable.icon_mosaics_un_select);
            brushPoint.setType(size);
            canvas.getThread().setMosaicBlockSize(DensityUtils.dp2px(getContext(), 9f));
            break;
        default:
            break;
        }

        if (typeKey != null) {
            Map<String, String> values = new HashMap<String, String>();
            values.put("mosaics_type", typeKey);
            StatisticsReporter.onEventWithParams("a18", values);
        }
    }

    /**
     * actionCount is static on MosaicsCanvas. The button is disabled once it reaches zero, and
     * taps at zero do nothing.
     */
    private void revertStroke() {
        if (MosaicsCanvas.actionCount > 0) {
            MosaicsCanvas.actionCount--;
            if (MosaicsCanvas.actionCount == 0) setRevertEnabled(false);

            StatisticsReporter.onEvent("a20");
        }
    }

    private void hideControls() {
        widthPanel.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);
        mask.setVisibility(View.GONE);
        toolbarMask.setVisibility(View.GONE);
    }

    /**
     * Order matters: findViews fills the fields that the click binding, the brush sizing and the
     * seek bar listener all dereference, so it must run first.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_mosaiics, this);
        findViews();
        bindClickListeners();
        initBrushSize();
        initSeekBar();
    }

    private void initSeekBar() {
        widthSeekBar = findViewById(R.id.seekbar_mosaics_width);
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Re-applies the final position once the drag ends, whatever fromUser was, using
                // the same formula and floor as onProgressChanged.
                if (seekBar.getProgress() > 3) {
                    // Width is 0.3 × progress × density, floored at 6. Progress 10 at density 3
                    // gives 0.9×10/3×3 = 9; progress 4 at density 1 gives 1.2, which is raised to
                    // 6.
                    float size = 0.9f * seekBar.getProgress() / 3 * density;
                    if (size < 6) {
                        size = 6;
                    }
                    canvas.setPresetSize(size);
                    brushPoint.setSize(size);
                    brushPoint.postInvalidate();
                } else {
                    // Positions 0 to 3 snap back to 3 with the minimum width 6, so the bar can't
                    // rest below 3.
                    seekBar.setProgress(3);
                    brushPoint.setSize(6);
                    brushPoint.postInvalidate();
                    canvas.setPresetSize(6);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (progress > 3) {
                    // Only drags change the width here; programmatic changes above 3 leave the
                    // canvas and the preview as they are.
                    if (fromUser) {
                        float size = 0.9f * seekBar.getProgress() / 3 * density;
                        if (size < 6) {
                            size = 6;
                        }
                        canvas.setPresetSize(size);
                        brushPoint.setSize(size);
                        brushPoint.postInvalidate();
                    }
                } else {
                    // This runs for programmatic changes too, so setting progress to 3 or less
                    // from code also forces width 6.
                    seekBar.setProgress(3);
                    brushPoint.setSize(6);
                    brushPoint.postInvalidate();
                    canvas.setPresetSize(6);
                }
            }
        });
    }

    /**
     * Each view bound here is dispatched by id in onClick; the two masks share one branch that
     * closes the width panel.
     */
    private void bindClickListeners() {
        findViewById(R.id.mosaics_cancel).setOnClickListener(this);
        findViewById(R.id.mosaics_ok).setOnClickListener(this);
        brushPoint.setOnClickListener(this);
        revertButton.setOnClickListener(this);
        mask.setOnClickListener(this);
        toolbarMask.setOnClickListener(this);
        sizeMinView.setOnClickListener(this);
        sizeMidView.setOnClickListener(this);
        sizeMaxView.setOnClickListener(this);
    }

    /**
     * 34 dp matches the diameter MosaicsBrushPoint centres its circle in, so the preview sits
     * centred in a view of exactly that size.
     */
    private void initBrushSize() {
        ViewGroup.LayoutParams brushLayoutParams = brushPoint.getLayoutParams();
        brushLayoutParams.width = brushLayoutParams.height = DensityUtils.dp2px(ForEverApp.getInstance(), 34f);
        brushPoint.setLayoutParams(brushLayoutParams);
    }

    private void findViews() {
        canvas = findViewById(R.id.mosaics_canvas);
        brushPoint = findViewById(R.id.btn_mosaics_width);
        revertButton = findViewById(R.id.btn_mosaics_revert);
        widthPanel = findViewById(R.id.rl_mosaics_width);
        arrow = findViewById(R.id.mosaics_arrow);
        mask = findViewById(R.id.mosaics_mask);
        toolbarMask = findViewById(R.id.mosaics_toolbar_mask);

        sizeMinView = findViewById(R.id.size_min);
        sizeMidView = findViewById(R.id.size_mid);
        sizeMaxView = findViewById(R.id.size_max);

        density = getResources().getDisplayMetrics().density;

        // Starts the canvas at width 30, the same as MosaicsBrushPoint's default size, with revert
        // off until setRevertEnabled(true) is called from outside.
        canvas.setPresetSize(30);
        setRevertEnabled(false);
    }

    /**
     * Hides the panel and the view, resets MosaicsCanvas static state and calls onCancel before
     * clearing the drawing thread; the revert button is turned off for the next session.
     */
    public void cancelEdit() {
        hideControls();
        MosaicsCanvas.reset();
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onCancel();
        }

        setRevertEnabled(false);
        canvas.getThread().clear();
    }

    /**
     * Same teardown as cancelEdit, except the result bitmap is taken from the canvas thread first,
     * before reset and clear run, and is handed to onResult.
     */
    public void confirmEdit() {
        hideControls();
        Bitmap result = canvas.getThread().getResultBitmap();
        MosaicsCanvas.reset();
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onResult(result);
        }

        setRevertEnabled(false);
        canvas.getThread().clear();
    }

    /**
     * Back first closes an open width panel, detected by the mask being shown; otherwise a visible
     * editor is cancelled. Returns true when it consumed the press, and false when the editor is
     * not on screen.
     */
    public boolean handleBackPress() {

        if (mask.isShown()) {
            hideControls();

            return true;
        } else if (isShown()) {
            cancelEdit();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mosaics_ok:
            confirmEdit();
            // A confirmed mosaic is an unsaved change; cancel leaves the flag as it was.
            CropEditActivity.saved = false;
            break;
        case R.id.mosaics_cancel:
            cancelEdit();
            break;
        case R.id.btn_mosaics_width:
            showControls();
            break;
        case R.id.mosaics_mask:
        case R.id.mosaics_toolbar_mask:
            hideControls();
            break;
        case R.id.btn_mosaics_revert:
            revertStroke();
            break;
        case R.id.size_min:
            selectSize(-1);
            break;
        case R.id.size_mid:
            selectSize(0);
            break;
        case R.id.size_max:
            selectSize(1);
            break;
        default:
            break;
        }
    }

    public void setResultListener(MosaicsResultListener listener) {
        this.listener = listener;
    }

    /**
     * Canvas and mask receive the same LayoutParams object, so the mask covers exactly the canvas
     * area, and later changes to either's params change both.
     */
    public void setCanvasLayout(int width, int height, int topMargin) {
        LayoutParams layoutParams = (LayoutParams) canvas.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.topMargin = topMargin;
        canvas.setLayoutParams(layoutParams);
        mask.setLayoutParams(layoutParams);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // startDrawing is posted to the canvas's queue rather than called directly, so it runs on
        // a later pass of the UI thread, after this visibility change.
        canvas.post(new Runnable() {
            @Override
            public void run() {
                canvas.getThread().startDrawing();
            }
        });
    }

    /**
     * Gives the same bitmap to the drawing thread, with false as the second argument, and to the
     * canvas view itself.
     */
    public void setBitmap(Bitmap bm) {
        canvas.getThread().loadBitmap(bm, false);
        canvas.setBitmap(bm);
    }

    /**
     * Inside this class it is only called with false: at start, after confirm or cancel, and after
     * the last revert. Enabling has to come from outside through this public method.
     */
    public void setRevertEnabled(boolean enabled) {
        revertButton.setEnabled(enabled);
    }
}
