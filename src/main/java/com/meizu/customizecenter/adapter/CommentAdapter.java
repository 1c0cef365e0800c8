/*
 * Supplies CommentItem rows for a list of comments, binding each comment with one display mode
 * shared by every row. An optional background drawable resource is given at construction, where 0
 * means the item keeps its own background.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meizu.customizecenter.model.theme.CommentInfo;
import com.meizu.customizecenter.widget.CommentItem;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Both constructors overwrite this initializer with the list passed in, and that list is the
     * one read by every method.
     */
    private List<CommentInfo> comments = new ArrayList<>();
    private int mode;
    private int backgroundRes = 0;

    public CommentAdapter(Context context, List<CommentInfo> comments, int mode, int backgroundRes) {
        this.context = context;
        this.comments = comments;
        this.mode = mode;
        this.backgroundRes = backgroundRes;
    }

    public CommentAdapter(Context context, List<CommentInfo> comments, int mode) {
        this(context, comments, mode, 0);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentItem item;
        if (convertView == null) {
            item = new CommentItem(context);
            // The background is set only when a row is first created, so recycled rows keep the
            // background they were built with.
            if (backgroundRes == 0) {
                convertView = item;
            } else {
                item.setBackground(context.getDrawable(backgroundRes));
                convertView = item;
            }
        } else {
            item = (CommentItem) convertView;
        }
        // Rebinding on every call overwrites whatever comment a recycled row showed before.
        item.bindComment(mode, comments.get(position));
        return convertView;
    }
}
