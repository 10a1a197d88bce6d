/*
 * Shows a list of image URLs as a vertical stack of horizontal rows of ImageViews, each loaded
 * through Glide. setList stores the URLs and, once a container width is known, derives the tile
 * size and layout params, then rebuilds the children in layoutImages. While the width is 0,
 * layoutImages adds only an empty placeholder, and the first onMeasure that finds a width calls
 * setList again to build the real layout. One URL gets a single large view, four get a 2x2 grid,
 * and any other count uses three columns; grid ImageViews are pooled and reused once detached.
 */
package com.ellelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MultiImageViewLayout extends LinearLayout {

    private Context context;
    private List<String> imageUrls;
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Static, so the first width measured by any instance is shared by every instance; 0 means not
     * yet measured.
     */
    public static int containerWidth = 0;
    /**
     * Width of one grid tile in pixels, derived in setList.
     */
    private int imageWidth = 0;

    /**
     * A 3dp gap between tiles and between rows; getContext() already works here because the
     * superclass constructor has run before field initialisers.
     */
    private int spacing = dpToPx(getContext(), 3);
    private com.bumptech.glide.RequestManager glideRequestManager;
    private LayoutParams singleImageParams;
    private LayoutParams firstColumnParams;
    private LayoutParams otherColumnParams;
    private LayoutParams rowParams;

    private ImageView singleImageView;
    /**
     * Chosen per layout: 2 for exactly four images, otherwise 3; it also decides which tiles count
     * as first in a row.
     */
    private int columnCount = 3;
    /**
     * Two thirds of the container width, used as both the width and the height limit of the
     * single-image view.
     */
    private int singleImageMaxHeight;

    private OnItemClickListener onItemClickListener;

    private void removeAllViewsRecursively(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ViewGroup) {
                ((ViewGroup) getChildAt(i)).removeAllViews();
            }
        }
        removeAllViews();
    }

    /**
     * Rounds to the nearest pixel: 3dp at density 2.75 gives 8.25 + 0.5, truncated to 8.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Pooled views are reused only while they have no parent. Their layout params are set each
     * time, for the column they now fill. The single-image path always reuses one shared view.
     */
    private ImageView createImageView(int index, boolean useRecycle) {
        ImageView imageView = null;
        if (useRecycle) {

            for (int i = 0; i < imageViews.size(); i++) {
                if (imageViews.get(i).getParent() == null) {
                    imageView = imageViews.get(i);
                    break;
                }
            }
            if (imageView == null) {
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(imageView);
            }
            // The first tile of a row gets no left margin: with three columns, index 3 gives 3 % 3
            // = 0, so it starts the second row.
            imageView.setLayoutParams(index % columnCount == 0 ? firstColumnParams : otherColumnParams);

        } else {
            if (singleImageView == null) {
                singleImageView = new ImageView(getContext());

            }
            singleImageView.setAdjustViewBounds(true);
            singleImageView.setScaleType(ImageView.ScaleType.FIT_START);
            singleImageView.setMaxHeight(singleImageMaxHeight);
            singleImageView.setLayoutParams(singleImageParams);
            imageView = singleImageView;

        }

        // 以链接地址的哈希值作为控件ID
        String url = imageUrls.get(index);
        // Equal URLs therefore get equal IDs.
        imageView.setId(url.hashCode());
        // 图片加载
        loadImage(context, url, imageView);
        return imageView;
    }


    private void initLayoutParams() {
        // The height follows the image through adjustViewBounds, capped by setMaxHeight at the
        // same two-thirds limit.
        singleImageParams = new LayoutParams(singleImageMaxHeight, LayoutParams.WRAP_CONTENT);
        // Tiles are 3:2, so a 354px tile is 236px tall.
        firstColumnParams = new LayoutParams(imageWidth, imageWidth * 2 / 3);
        otherColumnParams = new LayoutParams(imageWidth, imageWidth * 2 / 3);
        otherColumnParams.setMargins(spacing, 0, 0, 0);
        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public List<String> getList() {
        return imageUrls;
    }

    public void setList(List<String> imageUrls) throws IllegalArgumentException {
        // An empty list is accepted and leaves the layout with no images.
        if (imageUrls == null) {
            throw new IllegalArgumentException("imageList is null...");
        }

        this.imageUrls = imageUrls;
        if (containerWidth > 0) {
            // Leaves room for two gaps between three tiles: a 1080px container with 8px spacing
            // gives (1080 - 16) / 3 = 354px tiles and a 720px single-image limit.
            int maxWidth = containerWidth - spacing * 2;
            int columnCount = 3;
            this.imageWidth = maxWidth / columnCount;
            this.singleImageMaxHeight = containerWidth * 2 / 3;
            initLayoutParams();
        }
        // Runs even without a width, so the placeholder branch in layoutImages is reached.
        layoutImages();
    }


    private void layoutImages() {
        // Vertical, so each row layout added below stacks under the previous one.
        setOrientation(LinearLayout.VERTICAL);

        removeAllViewsRecursively(this);
        // A zero-size placeholder until onMeasure supplies a width and calls setList again.
        if (containerWidth == 0) {
            View view = new View(getContext());
            addView(view);
            return;
        }
        if (imageUrls == null || imageUrls.size() == 0) return;
        if (imageUrls.size() == 1) {
            addView(createImageView(0, false));
            return;
        }
        int length = imageUrls.size();
        if (length == 4) {
            columnCount = 2;
        }else {
            columnCount = 3;
        }
        // Ceiling division: 7 images in 3 columns give 2 + 1 = 3 rows.
        int rowCount = length / columnCount + (length % columnCount > 0 ? 1 : 0);
        for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(rowParams);
            // Top padding separates each row after the first from the row above.
            if (rowCursor != 0) {
                rowLayout.setPadding(0, spacing, 0, 0);
            }
            // Only the last row can be short: 7 images give rows of 3, 3 and 1, while 6 give 3 and
            // 3 because 6 % 3 is 0.
            int columnCountInThisRow = rowCursor != rowCount - 1 ? columnCount :
                    (length % columnCount == 0 ? columnCount : length % columnCount);
            addView(rowLayout);
            for (int columnCursor = 0; columnCursor < columnCountInThisRow; columnCursor++) {
                // Row-major index into imageUrls: row 1, column 2 with three columns is position
                // 5.
                int position = columnCursor + rowCursor * columnCount;
                rowLayout.addView(createImageView(position, true));
            }

        }

    }

    /**
     * Converts a width spec into the container width; EXACTLY returns the given size and
     * UNSPECIFIED returns 0, leaving the placeholder in place.
     */
    private int getMeasuredSize(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int size = 0;
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;
            case MeasureSpec.AT_MOST:
                size = Math.min(0, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                size = 0;
                break;
            default:
                break;
        }
        return size;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int index, float x, float y);

        void onItemLongClick(View v, int index, float x, float y);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MultiImageViewLayout(Context context) {
        super(context);
        this.context = context;
    }


    public MultiImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    private void loadImage(Context context, String imageUrl, ImageView iv) {
        // Each load uses the context stored by the constructor, caches on disk and centre-crops.
        glideRequestManager = com.bumptech.glide.Glide.with(context);

        com.bumptech.glide.request.RequestOptions mRequestOptions = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .centerCrop();

        glideRequestManager.load(imageUrl)
                .apply(mRequestOptions)
                .into(iv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first nonzero width is taken; because the field is static, later size changes
        // and other instances keep that value.
        if (containerWidth == 0) {
            containerWidth = getMeasuredSize(widthMeasureSpec);
            if (containerWidth > 0) {
                // Rebuilds the children during measurement, so the super.onMeasure call below
                // measures the new rows rather than the placeholder.
                if (imageUrls != null && imageUrls.size() > 0) setList(imageUrls);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
