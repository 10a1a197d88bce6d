/*
 * Records whether the dialog was dismissed with no item selected, which FileChooser's dismiss
 * listener reads to cancel a pending upload.
 */
package com.ellelio.browser.upload;

import android.content.Context;

import com.ellelio.browser.common.ui.ListDialog;

public class IntentListDialog extends ListDialog {

	private boolean dismissedWithoutSelection;

	public IntentListDialog(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		// -1 means no item was picked.
		if (selectedIndex == -1) {
			dismissedWithoutSelection = true;
		}

		super.dismiss();
	}

	public boolean isDismissedWithoutSelection() {
		return dismissedWithoutSelection;
	}
	
	public void setItems(String[] items)
	{
		setItems(items, -1);
	}
}
