/*
 * Backs the wizard grid with one checkable item per app, keeping a boolean array whose index i
 * matches item i. Clicking an item flips its flag, redraws the grid and reports the new checked
 * count to the callback, which the wizard activity uses to update its install button.
 */
package com.synoria.intl.appcenter.ui.appwizard;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.ui.main.ItemAdapter;
import com.synoria.intl.appcenter.widget.CheckableAppItemView;

import java.util.ArrayList;
import java.util.List;

public class AppWizardListAdapter extends ItemAdapter<AppBean> implements AdapterView.OnItemClickListener {
    private boolean[] checkedStates;

    private AppWizardCheckedCallBack checkedCallback;

    public AppWizardListAdapter(Context context, AppWizardCheckedCallBack callBack) {
        this.context = context;
        this.checkedCallback = callBack;
    }

    @Override
    public void setItems(List<AppBean> items) {
        // A new list starts with every item unchecked; a null list keeps the old flags.
        super.setItems(items);
        if (items != null) {
            checkedStates = new boolean[items.size()];
        }
    }

    public int getCheckedCount() {
        int checkedCount = 0;
        for (boolean checked : checkedStates) {
            if (checked) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    /**
     * Replaces the list and checks the first checkedCount positions: 5 items with a count of 2
     * check positions 0 and 1.
     */
    public void setItemsWithChecked(List<AppBean> list, int checkedCount) {
        itemList = list;
        checkedStates = new boolean[itemList.size()];
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = (i < checkedCount);
        }
    }

    public ArrayList<AppBean> getCheckedItems() {
        // Null before any list has been set; otherwise the checked apps in position order.
        if (checkedStates == null) {
            return null;
        }
        ArrayList<AppBean> checkedApps = new ArrayList<AppBean>();
        for (int i = 0; i < checkedStates.length; i++) {
            if (checkedStates[i]) {
                checkedApps.add((AppBean) getItem(i));
            }
        }
        return checkedApps;
    }

    protected boolean isChecked(int position) {
        return this.checkedStates[position];
    }

    @Override
    protected View createView(Context context, int position, List<AppBean> parent) {
        return new CheckableAppItemView(context);
    }

    @Override
    protected void bindView(View convertView, Context context, int position, AppBean appInfo) {
        if (convertView instanceof CheckableAppItemView) {
            CheckableAppItemView itemView = (CheckableAppItemView) convertView;
            AppBean item = (AppBean) getItem(position);
            itemView.setIconUrl(item.iconUrl);
            itemView.setTitle(item.appName);
            itemView.setCheck(isChecked(position));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the clicked item, then recounts the whole array so the callback always gets the
        // total.
        final boolean checked = !checkedStates[position];
        checkedStates[position] = checked;
        int checkedCount = 0;
        for (boolean chk : checkedStates) {
            if (chk) {
                checkedCount++;
            }
        }
        notifyDataSetChanged();
        if (checkedCallback != null) {
            checkedCallback.onCheckedCountChanged(checkedCount);
        }
    }

    public interface AppWizardCheckedCallBack {
        void onCheckedCountChanged(int checkedCount);
    }
}
