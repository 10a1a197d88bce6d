// Stand-in for the Baidu mobads native content SDK (com.baidu.mobads.nativecpu), which no registry
// serves: one feed item.
package com.baidu.mobads.nativecpu;

import android.view.View;

import java.util.List;

public interface IBasicCPUData {
    String getType();

    String getTitle();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    String getThumbUrl();

    String getBrandName();

    String getUpdateTime();

    String getAuthor();

    int getPlayCounts();

    void onImpression(View view);

    /** The item was tapped in the feed: the SDK opens its content. */
    void handleClick(View view);
}
