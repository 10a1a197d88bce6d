package com.ellelio.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;

/**
* For sketch of R.layout.common_bottom_bar4
* Check All and Delete button mainly. 
 *
 */
public class CommonBottomBar4 extends RelativeLayout {

    private CommonCheckBox1 checkBox;

    private TextView checkAllText;
    private TextView deleteText;
	private TextView moveText;

    public CommonBottomBar4(Context context) {
        this(context, null);
    }

    public CommonBottomBar4(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.common_bottom_bar4, this);
        
        checkBox = findViewById(R.id.common_check);
        checkAllText = findViewById(R.id.tv_check_all);
        deleteText = findViewById(R.id.btn_delete);
        moveText = findViewById(R.id.btn_move);
       
        //checkBox监听作废, 使用checkAllText的监听
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	checkAllText.performClick();
            }
        });
        
    }

    /**
     * check all button.
     * */
    public TextView getCheckAllBtn() {
        return checkAllText;
    }

    /**
     * delete button.
     * */
    public TextView getDeleteBtn() {
        return deleteText;
    }
    /**
     * move button.
     */
    public TextView getMoveBtn() {
    	return moveText;
    }

   
    /**
     * button states.
     * 
     * @param checkAll true if will be "select all".
     * */
    public void setCheckAll(boolean checkAll) {
    	// The label is reset only on false; on true the current text is kept. The box always
    	// follows the argument.
    	if (!checkAll) {
    		checkAllText.setText(R.string.check_all);
    	}
        checkBox.setChecked(checkAll);
    }

    /**
     * delete button enabled or not.
     * 
     * @param enabled true if set to be enabled.
     * */
    public void setDeleteBtnEnabled(boolean enabled) {
        deleteText.setEnabled(enabled);
    }
    
    public void setMoveBtnEnabled(boolean enabled){
    	moveText.setEnabled(enabled);
    }


}
