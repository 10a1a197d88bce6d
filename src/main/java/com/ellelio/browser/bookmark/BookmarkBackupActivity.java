/*
 * Shows two rows, export and import, and each starts its own bookmark activity with a
 * slide-in-from-right transition. onCreate must inflate the layout before initView looks up the
 * rows, and initView must run before initListener registers this activity as their click handler.
 */
package com.ellelio.browser.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;

public class BookmarkBackupActivity extends ForeverBaseActivity implements View.OnClickListener{
	
	private View mExportLine;
	private View mImportLine;
	
	private void initListener(){
		mExportLine.setOnClickListener(this);
		mImportLine.setOnClickListener(this);
	}
	
	private void initView(){
		mExportLine = findViewById(R.id.line_export_bookmark);
		mImportLine = findViewById(R.id.line_import_bookmark);
	}

	@Override
	public void onClick(View view) {
		// A click from any other view falls through with no action.
		switch(view.getId()){
		case R.id.line_export_bookmark:
			startActivity(new Intent(this, BookmarkExportActivity.class));
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		case R.id.line_import_bookmark:
			startActivity(new Intent(this, BookmarkImportActivity.class));
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark_backup);
		initView();
		initListener();
	}
	
	
}
