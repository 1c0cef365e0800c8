/*
 * Connects the mix screen view to MixModel and to the theme installer. startLoading asks the model
 * to load, and the model's result goes on to the view through showThemes. setThemeSet must be
 * called before applyTheme, which uses themeSet; setSlotTheme records a pick both in the displayed
 * slots and in every package key that slot covers. applyTheme writes the package map into the
 * theme set and calls the installer; the installer's listener shows a loading dialog and then
 * handles the result code.
 */
package com.meizu.customizecenter.modules.mixPage.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.Toast;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.interfaces.IApplyThemeListener;
import com.meizu.customizecenter.modules.mixPage.model.IMixModel;
import com.meizu.customizecenter.modules.mixPage.model.MixModel;
import com.meizu.customizecenter.modules.mixPage.view.IMixStyleView;
import com.meizu.customizecenter.util.ToastUtils;
import com.meizu.customizecenter.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class MixPresenter implements IMixPresenter {
    private LoadingDialog dialog;
    private Context context;

    private ApplyThemesInfo themeSet;
    private SparseArray<ThemeData> slots;//显示
    /**
     * setThemeSet replaces this map with whatever the theme set's getItemThemes returns, so later
     * edits by setSlotTheme go to that map.
     */
    private Map<String, ThemeData> themesByPackage = new HashMap<String, ThemeData>();//实际选择

    private IMixModel model;
    private IMixStyleView view;

    public ApplyThemesInfo getThemeSet() {
        return themeSet;
    }

    public void setThemeSet(ApplyThemesInfo themeSet) {
        this.themeSet = themeSet;
        themesByPackage = themeSet.getItemThemes();
    }

    public SparseArray<ThemeData> getSlots() {
        return slots;
    }

    public void setSlots(SparseArray<ThemeData> slots) {
        this.slots = slots;
    }

    public MixPresenter(IMixStyleView view) {
        this.view = view;
        this.model = new MixModel(this);
    }

    public void stopLoading() {
        // The dialog is dismissed first, then the model's running task is cancelled.
        cancelDialog();
        model.cancelLoad();
    }

    @Override
    public void showThemes(ApplyThemesInfo themeSet, SparseArray<ThemeData> slotThemes) {
        view.showThemeData(themeSet, slotThemes);
    }

    public void startLoading() {
        model.load();
    }

    /**
     * Returns the model's slotResults, which stays empty until a load finds a saved theme set.
     */
    public SparseArray<ThemeData> getSlotThemes() {
        return model.getThemeSlots();
    }

    /**
     * The context is kept in a field because the listener later uses it for the dialog, the home
     * intent and the toast.
     */
    public void applyTheme(Context context) {
        this.context = context;
        // Writes the user's per-package picks back into the set before it is passed to the
        // installer.
        themeSet.setItemThemes(themesByPackage);
        CustomizeCenterApplication.getThemeInstaller().applyTheme(context, themeSet, applyListener);
    }


    /**
     * One slot covers several keys: slot 0 sets all three lock screen keys and slot 5 sets all
     * five app keys, so a group always gets one theme. Example: setSlotTheme(5, t) puts t in slots
     * at 5 and under five package keys; a position outside 0 to 5 changes only slots.
     */
    public void setSlotTheme(int position, ThemeData theme) {
        if (slots != null) slots.put(position, theme);
        if (themesByPackage != null) {
            switch (position) {
                case 0:
                    themesByPackage.put("com.android.systemui", theme);
                    themesByPackage.put("vlifelockscreen", theme);
                    themesByPackage.put("zklockscreen", theme);
                    break;
                case 1:
                    themesByPackage.put("wallpaper", theme);
                    break;
                case 2:
                    themesByPackage.put("icons", theme);
                    break;
                case 3:
                    themesByPackage.put("com.android.mms", theme);
                    break;
                case 4:
                    themesByPackage.put("com.android.dialer", theme);
                    break;
                case 5:
                    themesByPackage.put("com.meizu.flyme.weather", theme);
                    themesByPackage.put("com.meizu.media.reader", theme);
                    themesByPackage.put("com.meizu.media.music", theme);
                    themesByPackage.put("com.meizu.notepaper", theme);
                    themesByPackage.put("com.android.calendar", theme);
                    break;
            }
        }
    }

    private IApplyThemeListener applyListener = new IApplyThemeListener() {
        @Override
        public void onApplyStarted() {
            // Created once on first use and reused for later applies.
            if (null == dialog) {
                dialog = new LoadingDialog(context);
            }
            dialog.showLoading();
            dialog.setTitle(AppResources.StringIds.mix_apply_message);
        }

        @Override
        public void onApplyProgress(int progress, int total) {

        }

        // Every outcome, including code 0, arrives here: in each case the listener is cleared, the
        // dialog hidden and the apply button re-enabled before the code is handled. Code 0 goes to
        // the home screen, code 2 shows the license error, and any other code shows an error
        // toast.
        @Override
        public void onApplyFailed(int err) {
            CustomizeCenterApplication.getThemeInstaller().clearListener();
            hideDialog();
            view.enableApplyButton();
            switch (err) {
                case 0:
                    // applied: return to the home screen
                    final Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(startMain);
                    break;
                case 2:
                    view.showLicenseError();
                    break;
                default:
                    ToastUtils.showToast(context, AppResources.StringIds.mix_apply_message_error, Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    private void hideDialog() {
        if (dialog != null) {
            dialog.dismissLoading();
        }
    }

    private void cancelDialog() {
        if (dialog != null) {
            dialog.cancelLoading();
        }
    }

    /**
     * Maps a clicked view id to an event name and records it with the view's title; ids not listed
     * record nothing.
     */
    public void trackClick(int id) {
        if (id == AppResources.Ids.mix_lock_screen) {
            CustomizeCenterApplication.getCacheHelper().trackEvent("click_mix_lock_screen", view.getTitleName());
        } else if (id == AppResources.Ids.mix_wallpaper) {
            CustomizeCenterApplication.getCacheHelper().trackEvent("click_mix_wallpaper", view.getTitleName());
        } else if (id == AppResources.Ids.mix_icon) {
            CustomizeCenterApplication.getCacheHelper().trackEvent("click_mix_icon", view.getTitleName());
        } else if (id == AppResources.Ids.mix_plugin) {
            CustomizeCenterApplication.getCacheHelper().trackEvent("click_mix_plugin", view.getTitleName());
        } else if (id == AppResources.Ids.mix_dialer) {
            CustomizeCenterApplication.getCacheHelper().trackEvent("click_mix_dialer", view.getTitleName());
        } else if (id == AppResources.Ids.mix_mms) {
            CustomizeCenterApplication.getCacheHelper().trackEvent("click_mix_mms", view.getTitleName());
        }else if (id == AppResources.Ids.mix_apply_btn){
            CustomizeCenterApplication.getCacheHelper().trackEvent("click_mix_apply",view.getTitleName());
        }
    }

}
