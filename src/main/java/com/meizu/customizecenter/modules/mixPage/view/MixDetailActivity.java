/*
 * Hosts the mix detail screen by inflating its layout and placing a new MixDetailFragment in the
 * fragment container. The fragment receives the title value this class reads but does not declare,
 * under the key "title".
 */
package com.meizu.customizecenter.modules.mixPage.view;

import android.os.Bundle;

import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.AppResources.IdRes;
import com.meizu.customizecenter.AppResources.LayoutRes;

public class MixDetailActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_mix_theme_detail);
        initFragment();
    }

    private void initFragment(){
        MixDetailFragment detailFragment = new MixDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        detailFragment.setArguments(bundle);
        // replace removes any fragment already in the container, so the container holds only this
        // detail fragment.
        getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container,detailFragment).commit();
    }
}
