/*
 * Shows download tasks in a list, one DownloadItemView per task. When a view reports operation
 * code 3 or 5, the adapter removes that task from the shared list and refreshes.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.widget.DownloadItemView;

import java.util.List;

public class DownloadAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * This is the caller's own list object, so removals made here also change the caller's list.
     */
    private List<DownloadTask> downloadTasks = null;

    public DownloadAdapter(Context context, List<DownloadTask> taskInfos){
        this.context = context;
        this.downloadTasks = taskInfos;
    }

    @Override
    public int getCount() {
        return downloadTasks.size();
    }

    @Override
    public Object getItem(int i) {
        return downloadTasks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        DownloadItemView downloadItemView = null;
        if(view == null){
            // Recycled views are cast back to DownloadItemView, so only views created here can be
            // passed back in.
            downloadItemView = new DownloadItemView(context);
        } else {
            downloadItemView = (DownloadItemView) view;
        }
        downloadItemView.setData(downloadTasks.get(i));
        // Each bind installs a new listener that replaces the previous one, so a recycled view
        // reports for the task it currently shows.
        downloadItemView.setOnDownloadOptListener(new DownloadItemView.IDownloadOptListener() {
            @Override
            public void onDownloadOpt(int opt, DownloadTask downloadTask) {
                switch (opt){
                    case 3:
                    case 5 :{
                        // Removal is by object rather than by position, so it still finds the task
                        // after earlier removals have shifted positions.
                        downloadTasks.remove(downloadTask);
                         notifyDataSetChanged();
                    }
                    default:
                        break;
                }
            }
        });

        return downloadItemView;
    }

}
