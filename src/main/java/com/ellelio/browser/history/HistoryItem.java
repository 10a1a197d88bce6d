/*
 * List row view for one history entry: bind fills in the title, display URL, stored site icon and
 * checkbox state from a HistoryEntry and applies day or night styling. A click opens the URL
 * through HistoryClickListener, or in edit mode toggles the checkbox, which writes back to
 * entry.checked and notifies the listener. A GestureDetector records the x position of each
 * touch-down in HistoryView.sRefreshCount, and a long press uses it to place the HistoryMenuPopup.
 * Both bind and setListeners must run before the user interacts, because the callbacks use entry
 * and listener without null checks.
 */
package com.ellelio.browser.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.CheckableWithListener;
import com.ellelio.browser.common.ui.CommonCheckBox1;
import com.ellelio.browser.listener.EditModeListener;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.utils.UrlUtils;
import com.ellelio.browser.view.HistoryMenuPopup;

public class HistoryItem extends LinearLayout implements View.OnTouchListener
{
    /**标题 */
    private TextView titleView;
    /**摘要控件 */
    private TextView summaryView;
    /** icon 图 */
    private ImageView iconView;
    /** 多选框 */
    private CommonCheckBox1 checkBox;


    /** 条目实体 */
    private HistoryEntry entry;

    /** 是否处于编辑模式 */
    private boolean editMode = false;

    /**
     * Only checked for presence: a long press opens the popup menu only when this is set.
     */
    private EditModeListener menuHandler;

    private HistoryClickListener listener;

    GestureDetector gestureDetector;

    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.history_list_row, this);

        titleView = findViewById(R.id.common_tv_title);
        summaryView = findViewById(R.id.common_tv_summary);
        iconView = findViewById(R.id.common_img_icon);

        checkBox = findViewById(R.id.common_check);

        // Keeps the bound entry's checked flag in step with the box so the selection survives
        // rebinding; entry and listener must already be set.
        checkBox.setOnCheckedChangedListener(new CheckableWithListener.OnCheckChangedListener()
        {
            @Override
            public void onCheckChanged(View view, boolean checked)
            {
                entry.checked = checked;
                listener.onCheckedChange();
            }
        });
    }

    public void bind(HistoryEntry entry)
    {
        this.entry = entry;

        summaryView.setText(UrlUtils.getDisplayUrl(entry.url));
        titleView.setText(this.entry.title);
        Bitmap bitmap = FileUtils.decodeBitmapFile(String.format("%s/%s/%s", getContext().getFilesDir().toString(), "icon", UrlUtils.getFileKey(this.entry.url)));
        if(bitmap!=null){
            iconView.setImageBitmap(bitmap);
        }else{
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_default));
        }

        checkBox.setChecked(this.entry.checked);

        // Background, colours and alpha are set on every bind, so a night-mode change takes effect
        // the next time the row is bound.
        findViewById(R.id.common_ll_root).setBackgroundResource(R.drawable.common_list_row1);
        titleView.setTextColor(getResources().getColorStateList(R.color.common_font_color_selector_2));
        summaryView.setTextColor(getResources().getColor(R.color.common_font_color_10));
        if(ConfigManager.getInstance().getNightMode()){
            iconView.setAlpha(NightModeManager.ALPHA);
            summaryView.setAlpha(NightModeManager.ALPHA);
        }else{
            iconView.setAlpha(NightModeManager.BRIGHT);
            summaryView.setAlpha(NightModeManager.BRIGHT);
        }
    }

    public HistoryItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Created before initViews and registered as this view's touch listener, so the position
        // of every touch-down is captured.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDown(MotionEvent ev) {
                // Stores the touch x in a static field shared by all rows; onRowLongPress reads it
                // as the popup's horizontal position.
                HistoryView.sRefreshCount = (int)ev.getX();
                // The default onDown returns false, so onTouch does not consume the down event and
                // the view's own click handling still receives it.
                return super.onDown(ev);
            }
        });
        setOnTouchListener(this);
        initViews();
    }

    public HistoryItem(Context context)
    {
        this(context, null);
    }


    public void setListeners(HistoryClickListener listener,
                             EditModeListener menuHandler)
    {
        this.listener = listener;
        this.menuHandler = menuHandler;
    }

    /**
     * Row click listener
     */
    public void onRowClick()
    {
        if (!editMode)
        {
            if (listener != null)
            {
                listener.onClick(entry.url);
            }
        }
        else
        {
            // In edit mode a click toggles the box, whose change listener updates entry.checked
            // and notifies the HistoryClickListener.
            boolean checked = checkBox.isChecked();
            checkBox.setChecked(!checked);
        }
    }

    /**
     * Row long press listener
     *
     * @return {true} if long press processed,else false
     */
    public boolean onRowLongPress(HistoryItem item, HistoryEntry entry)
    {
        // In edit mode, or with no menu handler set, nothing is shown and the method returns false
        // to report the press as unhandled.
        if (!editMode && menuHandler != null)
        {
            new HistoryMenuPopup(getContext(), entry, item).showAt(HistoryView.sRefreshCount);
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
