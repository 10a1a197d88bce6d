package com.ellelio.browser.view;

import androidx.recyclerview.widget.RecyclerView;

/** The news rows' own decoration: no offsets or drawing beyond the list's divider. */
public class ItemDecorator extends RecyclerView.ItemDecoration {
}
