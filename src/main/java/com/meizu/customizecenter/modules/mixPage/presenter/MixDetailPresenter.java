/*
 * Passes theme lookups from the detail view to MixDetailModel and returns the results to the view.
 * The constructor creates the model with this presenter as its callback, so loaded or cached
 * themes come back through showThemes and go to the view unchanged, along with the package names
 * of the load.
 */
package com.meizu.customizecenter.modules.mixPage.presenter;

import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.modules.mixPage.model.IMixDetailModel;
import com.meizu.customizecenter.modules.mixPage.model.MixDetailModel;
import com.meizu.customizecenter.modules.mixPage.view.IMixDetailResultBaseView;

import java.util.List;

public class MixDetailPresenter implements IMixDetailPresenter{
    private IMixDetailResultBaseView view;
    private IMixDetailModel model;

    public MixDetailPresenter(IMixDetailResultBaseView view) {
        this.view = view;
        this.model = new MixDetailModel(this);
    }

    public void loadThemes(String[] packages, boolean forceReload) {
        model.loadThemes(packages, forceReload);
    }

    public void cancelLoad() {
        model.cancelLoad();
    }


    @Override
    public void showThemes(List<ThemeData> themes, String[] packages) {
        view.showThemes(themes, packages);
    }
}
