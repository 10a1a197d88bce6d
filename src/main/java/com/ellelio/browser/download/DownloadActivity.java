package com.ellelio.browser.download;

import android.app.DownloadManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.common.ui.CommonTitleBar;
import com.ellelio.browser.download_refactor.DownloadItemInfo;
import com.ellelio.browser.download_refactor.v.DownloadEventListener;
import com.ellelio.browser.manager.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloads list (menu "Downloads"): each download with its state; a tap pauses a running one
 * or resumes a stopped one, a long press deletes it with its file.
 */
public class DownloadActivity extends ForeverBaseActivity implements DownloadEventListener, View.OnClickListener {
    private final List<DownloadItemInfo> items = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        CommonTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.download_title);
        titleBar.setSettingVisible(false);
        titleBar.setOnButtonListener(this);
        emptyView = findViewById(R.id.tv_download_empty);
        ListView list = findViewById(R.id.lv_downloads);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            DownloadItemInfo item = items.get(position);
            if (item.mStatus == DownloadManager.STATUS_RUNNING || item.mStatus == DownloadManager.STATUS_PENDING) {
                DownloadLauncher.getManager().pauseDownloadAsync(item.mId);
            } else if (item.mStatus != DownloadManager.STATUS_SUCCESSFUL) {
                DownloadLauncher.getManager().resumeDownload(item.mId);
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            DownloadLauncher.getManager().deleteDownloads(new long[]{items.get(position).mId}, true);
            return true;
        });
        DownloadLauncher.addListener(this);
        DownloadLauncher.getManager().reloadDownloads();
    }

    @Override
    protected void onDestroy() {
        DownloadLauncher.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_img_back) {
            finish();
        }
    }

    private DownloadItemInfo find(long id) {
        for (DownloadItemInfo item : items) {
            if (item.mId == id) {
                return item;
            }
        }
        return null;
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onListLoaded(final ArrayList<DownloadItemInfo> list) {
        ThreadManager.runOnUiThread(() -> {
            items.clear();
            items.addAll(list);
            refresh();
        });
    }

    @Override
    public void onDownloadFinished(boolean result, long newId, DownloadItemInfo item) {
        DownloadLauncher.getManager().reloadDownloads();
    }

    @Override
    public void onRemoved(boolean result, long[] downloadIds) {
        DownloadLauncher.getManager().reloadDownloads();
    }

    @Override
    public void onStatusChanged(final long downloadId, final int state, final int reason) {
        ThreadManager.runOnUiThread(() -> {
            DownloadItemInfo item = find(downloadId);
            if (item != null) {
                item.mStatus = state;
                item.mReason = reason;
                refresh();
            }
        });
    }

    @Override
    public void onProgress(final long downloadId, final long totalBytes, long progress, final long currentBytes) {
        ThreadManager.runOnUiThread(() -> {
            DownloadItemInfo item = find(downloadId);
            if (item != null) {
                item.mTotalBytes = totalBytes;
                item.mCurrentBytes = currentBytes;
                refresh();
            }
        });
    }

    @Override
    public void onStatusNotified(long downloadId, int value) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onVirusChecked(long downloadId, int result, String filePath, long size) {
    }

    private String stateText(DownloadItemInfo item) {
        switch (item.mStatus) {
            case DownloadManager.STATUS_SUCCESSFUL:
                return getString(R.string.download_state_done);
            case DownloadManager.STATUS_RUNNING:
                return item.mTotalBytes > 0
                        ? getString(R.string.download_state_running, item.mCurrentBytes * 100 / item.mTotalBytes)
                        : getString(R.string.download_state_pending);
            case DownloadManager.STATUS_PENDING:
                return getString(R.string.download_state_pending);
            case DownloadManager.STATUS_PAUSED:
                return getString(R.string.download_state_paused);
            default:
                return getString(R.string.download_state_failed);
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public DownloadItemInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).mId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(DownloadActivity.this).inflate(R.layout.download_list_row, parent, false);
            DownloadItemInfo item = items.get(position);
            ((TextView) row.findViewById(R.id.tv_download_name)).setText(
                    item.mFilePath != null ? new File(item.mFilePath).getName() : item.mUrl);
            ((TextView) row.findViewById(R.id.tv_download_state)).setText(stateText(item));
            return row;
        }
    }
}
