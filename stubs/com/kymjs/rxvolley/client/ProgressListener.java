// Stand-in for RxVolley (com.kymjs.rxvolley), which no registry serves: download progress.
package com.kymjs.rxvolley.client;

public interface ProgressListener {
    void onProgress(long transferredBytes, long totalSize);
}
