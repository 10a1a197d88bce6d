/*
 * Lays out a list of strings as clickable text chips that flow left to right and wrap onto a new
 * row when the next chip would pass the available width, keeping at most maxLines rows. setItems
 * stores the list and refreshViews rebuilds one inflated TextView per string, styled for the
 * current night mode. onMeasure then measures each visible child at its natural size and sums row
 * heights, and onLayout repeats the same walk to place children and hides any child that would
 * land past the last allowed row. A click on a chip hands that chip's string to the registered
 * ItemClickListener.
 */
package com.ellelio.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.utils.DensityUtils;

import java.util.List;

/**
 * AutoLinefeedView控件
 * 自动换行，最多两行
 */
public class AutoLinefeedView extends ViewGroup {

    /**
     * Set in the two-argument constructor; the one-argument constructor delegates there, so it is
     * never null once constructed.
     */
    private LayoutInflater inflater;

    // data list
    private List<String> items;

    // item之间的间距，构造时按dp换算
    private int itemSpacing = 10;

    /**
     * Rows shown; onMeasure stops counting at this limit and onLayout sets later children to GONE.
     */
    private int maxLines = 2;

    private ItemClickListener itemClickListener;

    public AutoLinefeedView(Context context) {
        this(context, null);
    }

    /**
     * 设置数据
     */
    public void setItems(List<String> list) {
        // A null list is ignored, so the previous items and child views stay as they are.
        if (list == null) return;
        items = list;
        refreshViews();
    }

    /**
     * Discards every child and inflates a fresh one per item, so it must run only after items is
     * non-null, which setItems guarantees.
     */
    protected void refreshViews() {
        removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            TextView textView = (TextView) inflater.inflate(R.layout.item_auto_linefeed, null);
            textView.setText(items.get(i));
            // Night mode is read once per rebuild; existing chips keep their old background until
            // refreshViews runs again.
            if (ConfigManager.getInstance().getNightMode()) {
                textView.setBackgroundResource(R.color.night_black_26);
            } else {
                textView.setBackgroundResource(R.drawable.corner_press);
            }
            textView.setTextColor(getResources().getColorStateList(R.color.suggest_item_textcolor_selector));
            // Caps a single chip below the row width so a long string wraps inside its TextView;
            // e.g. screenWidth 1080 and itemSpacing 30 px give 1080 - 60 - 10 = 1010 px.
            textView.setMaxWidth(AppConfig.screenWidth - itemSpacing * 2 - 10);
            // Captured per iteration so each listener reports the string its own chip was built
            // from.
            final String item = items.get(i);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });

            addView(textView);
        }
    }

    /**
     * Walks children in the same order and with the same width sums as onMeasure; row height is
     * taken from the current child, so rows assume chips of equal height.
     */
    @Override
    protected void onLayout(boolean bool, int i, int i2, int i3, int i4) {
        // 获取该容器中包含几个子View
        int count = getChildCount();

        // measure中设置的宽度
        int measureWidth = i3 - i;
        int currentWidth = 0;
        int currentHeight = 0;
        // 当前处于第几行
        int currentLine = 0;
        for (int x = 0; x < count; x++) {
            View child = getChildAt(x);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            currentWidth += childWidth;
            // Spacing goes before every child but the first; on a wrap the width is reset to the
            // child's width, which drops the gap at the row start.
            if (0 != x) {
                currentWidth += itemSpacing;
            }
            currentHeight = currentLine * childHeight + childHeight;
            if (currentWidth > measureWidth) {
                currentLine++;
                currentWidth = childWidth;
                currentHeight = currentLine * childHeight + childHeight + currentLine * itemSpacing;
            } else if (currentLine > 0 && currentLine < maxLines) {
                currentHeight += currentLine * itemSpacing;
            }
            // drop扩展的子view直接不显示
            if (currentLine < maxLines) {
                child.layout(currentWidth - childWidth, currentHeight - childHeight, currentWidth, currentHeight);
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 第一步 : 测量该控件中所有子View的宽高
        // 第二步 : 测量该控件中的所有子view后,则需要根据该控件的类型及包含的子view,确定该控件的宽高
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        int count = getChildCount();

        int measureWidth;
        int measureHeight;
        // 当前行的宽度
        int currentWidth = 0;
        // 当前处于第几行
        int currentLine = 0;
        // 行高
        int currentHeight = 0;

        for (int x = 0; x < count; x++) {
            View child = getChildAt(x);
            int visibility = child.getVisibility();
            if (visibility == GONE) {// 不需要显示时，不计算
                continue;
            }
            // A spec of 0 is UNSPECIFIED mode, so each chip reports its natural size, limited only
            // by its own max width.
            child.measure(0, 0);// 按默认宽高测量出来
            // 获取子view的宽度及高度
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // 叠加当前的宽度
            currentWidth += childWidth;
            if (0 != x) {
                currentWidth += itemSpacing;
            }

            // 将当前子view的高度叠加到总的高度里面
            currentHeight = currentLine * childHeight + childHeight;
            if (currentWidth > sizeWidth) {
                // 满一行需要换行
                currentLine++;// 当前行数++
                if (currentLine < maxLines) {
                    currentHeight = currentLine * childHeight + childHeight + currentLine * itemSpacing;
                    // 到下一行后初始化值
                    currentWidth = childWidth;// 记录第二行的宽度
                } else {
                    // A wrap onto a row past the limit is undone: the height is recomputed for the
                    // last allowed row and the scan stops.
                    currentLine--;
                    currentHeight = currentLine * childHeight + childHeight + currentLine * itemSpacing;
                    break;
                }
            } else if (currentLine > 0) {
                if (currentLine < maxLines) {
                    currentHeight += currentLine * itemSpacing;
                } else {
                    currentLine--;
                    currentHeight = currentLine * childHeight + childHeight + currentLine * itemSpacing;
                    break;
                }
            }
        }
        // Width is always the spec size whatever its mode; height is 0 when there are no children.
        measureWidth = sizeWidth;
        measureHeight = currentHeight;

        setMeasuredDimension(measureWidth, measureHeight);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public AutoLinefeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // Converts the 10 dp default through DensityUtils.dp2px, so after construction the field
        // holds that converted value.
        itemSpacing = DensityUtils.dp2px(context, itemSpacing);
    }

    public interface ItemClickListener {
        void onItemClick(String str);
    }

}
