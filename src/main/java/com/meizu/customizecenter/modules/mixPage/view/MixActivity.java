/*
 * Builds a screen that mixes one theme per slot (lock screen, wallpaper, icons, messages, dialer,
 * plugin) and previews the choice in a pager. MixPresenter loads the slots and calls back into
 * showThemeData, which fills previewPaths and attaches the pager adapter. Tapping a slot row opens
 * MixDetailActivity for that slot, and onActivityResult writes the returned theme into the
 * presenter and the preview. Each selection change runs loadPaletteColor, which extracts a color
 * on a worker thread. That thread posts the color to MixHandler, and applyColor then tints the
 * selected icon, the gradient, the background and the bar text on the main thread. The selected
 * slot index is shared state that onClick, the pager callback, the palette task and the tint code
 * all read.
 */
package com.meizu.customizecenter.modules.mixPage.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.graphics.Palette;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.common.widget.GradientLayout;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.AppResources.ColorRes;
import com.meizu.customizecenter.AppResources.DrawableRes;
import com.meizu.customizecenter.AppResources.IdRes;
import com.meizu.customizecenter.AppResources.LayoutRes;
import com.meizu.customizecenter.AppResources.StringIds;
import com.meizu.customizecenter.AppResources.StyleRes;
import com.meizu.customizecenter.adapter.PreviewPagerAdapter;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.modules.mixPage.presenter.MixPresenter;
import com.meizu.customizecenter.util.ImageBrightness;
import com.meizu.customizecenter.util.SystemUtils;

import flyme.support.v4.view.ViewPager;
import flyme.support.v7.app.ActionBar;

import java.io.File;
import java.lang.ref.WeakReference;

public class MixActivity extends BaseFragmentActivity implements View.OnClickListener, IMixStyleView, ViewPager.OnPageChangeListener {
    /**
     * Message codes MixHandler switches on: one carries a palette color plus its bitmap, the other
     * a ready-built module title.
     */
    private static final int MSG_SET_PALETTE_COLOR = 1000;
    private static final int MSG_SET_TITLE_NAME = 1001;
    /**
     * Length in milliseconds of the background color cross-fade in animateBackground.
     */
    private static final long ANIM_DURATION = 800;

    private MixPresenter presenter;
    private ActionBar actionBar;
    private TextView applyButton;
    private TextView moduleText;

    private RelativeLayout lockScreenLayout;
    private RelativeLayout wallpaperLayout;
    private RelativeLayout iconLayout;
    private RelativeLayout mmsLayout;
    private RelativeLayout dialerLayout;
    private RelativeLayout pluginLayout;

    private ImageView lockScreenIcon;
    private ImageView wallpaperIcon;
    private ImageView launcherIcon;
    private ImageView mmsIcon;
    private ImageView dialerIcon;
    private ImageView pluginIcon;

    private GradientLayout gradientLayout;
    private LinearLayout backgroundLayout;
    private MixViewPager viewPager;
    private PreviewPagerAdapter pagerAdapter;

    /**
     * Color the last background animation ended on; the next animation starts from it, and it is 0
     * before the first palette result.
     */
    private int currentBgColor;
    private MixHandler handler = null;

    /**
     * Slot index 0 lock screen, 1 wallpaper, 2 icons, 3 messages, 4 dialer, 5 plugin; it also
     * equals the pager position and the key into previewPaths.
     */
    private int selectedIndex = 0;
    /**
     * Theme path per slot index, refilled in place by showThemeData so the field keeps the object
     * handed to the pager adapter.
     */
    private SparseArray<String> previewPaths = new SparseArray<>();
    /**
     * Set on the main thread from each palette message, then read and cleared in applyThemeStyle
     * on the main thread.
     */
    private Bitmap previewBitmap;

    /**
     * Kept between palette results, so a result without a valid bitmap reuses the previous light
     * or dark decision.
     */
    private boolean isLightTheme;
    /**
     * Set by onStop so the next onStart reloads the images that onStop released.
     */
    private boolean needsRefresh;
    /**
     * Cubic easing curve with control points (0.3, 0) and (0.2, 1), used for the background fade.
     */
    private PathInterpolator interpolator = new PathInterpolator(0.3f, 0f, 0.2f, 1f);

    public MixActivity() {
        // The tag is also returned by getTitleName as the page name.
        tag = "MixActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useActionBar = true;
        setContentView(LayoutRes.activity_mix);
        // Everything is wired immediately after the layout is inflated, since init looks views up
        // by id.
        init();
    }

    private void init() {
        // Views are looked up before loading starts because showThemeData touches the pager, the
        // module text and the slot rows when results arrive.
        initActionBar();
        initPresenters();
        initViews();
        loadThemes();
    }

    private void initPresenters() {
        presenter = new MixPresenter(this);
        // Created on the main thread, so the handler runs messages posted from the palette worker
        // on the main thread's looper.
        handler = new MixHandler(this);
    }

    private void initViews() {
        initViewPager();
        initModuleText();
        initLockScreenItem();
        initWallpaperItem();
        initIconItem();
        initPluginItem();
        initMmsItem();
        initDialerItem();
        initApplyButton();
    }

    private void initApplyButton() {
        applyButton = (TextView) findViewById(IdRes.mix_apply_btn);
        applyButton.setOnClickListener(this);
        gradientLayout = (GradientLayout) findViewById(IdRes.mix_gradientlayout);
        gradientLayout.setLeftColor(getResources().getColor(ColorRes.mz_theme_color_seagreen));
    }

    private void initDialerItem() {
        dialerLayout = (RelativeLayout) findViewById(IdRes.mix_dialer);
        TextView textView = (TextView) dialerLayout.findViewById(IdRes.mix_module_title);
        textView.setText(StringIds.mix_dialer_item);
        dialerIcon = (ImageView) dialerLayout.findViewById(IdRes.mix_module_icon);
        dialerIcon.setImageResource(DrawableRes.mix_dial);
        dialerLayout.setOnClickListener(this);
    }

    private void initMmsItem() {
        mmsLayout = (RelativeLayout) findViewById(IdRes.mix_mms);
        TextView textView = (TextView) mmsLayout.findViewById(IdRes.mix_module_title);
        textView.setText(StringIds.mix_mms_item);
        mmsIcon = (ImageView) mmsLayout.findViewById(IdRes.mix_module_icon);
        mmsIcon.setImageResource(DrawableRes.mix_message);
        mmsLayout.setOnClickListener(this);
    }

    private void initModuleText() {
        moduleText = (TextView) findViewById(IdRes.mix_module_txt);
    }

    private void initPluginItem() {
        pluginLayout = (RelativeLayout) findViewById(IdRes.mix_plugin);
        TextView textView = (TextView) pluginLayout.findViewById(IdRes.mix_module_title);
        textView.setText(StringIds.mix_plugin_item);
        pluginIcon = (ImageView) pluginLayout.findViewById(IdRes.mix_module_icon);
        pluginIcon.setImageResource(DrawableRes.mix_plug_in);
        pluginLayout.setOnClickListener(this);
    }

    private void initIconItem() {
        iconLayout = (RelativeLayout) findViewById(IdRes.mix_icon);
        TextView textView = (TextView) iconLayout.findViewById(IdRes.mix_module_title);
        textView.setText(StringIds.mix_icon_item);
        launcherIcon = (ImageView) iconLayout.findViewById(IdRes.mix_module_icon);
        launcherIcon.setImageResource(DrawableRes.mix_icon);
        iconLayout.setOnClickListener(this);
    }

    private void initWallpaperItem() {
        wallpaperLayout = (RelativeLayout) findViewById(IdRes.mix_wallpaper);
        TextView textView = (TextView) wallpaperLayout.findViewById(IdRes.mix_module_title);
        textView.setText(StringIds.mix_wallpaper_item);
        wallpaperIcon = (ImageView) wallpaperLayout.findViewById(IdRes.mix_module_icon);
        wallpaperIcon.setImageResource(DrawableRes.mix_desktop);
        wallpaperLayout.setOnClickListener(this);
    }

    private void initLockScreenItem() {
        lockScreenLayout = (RelativeLayout) findViewById(IdRes.mix_lock_screen);
        TextView textView = (TextView) lockScreenLayout.findViewById(IdRes.mix_module_title);
        textView.setText(StringIds.mix_lock_screen_item);
        lockScreenIcon = (ImageView) lockScreenLayout.findViewById(IdRes.mix_module_icon);
        lockScreenIcon.setImageResource(DrawableRes.mix_lockscreen);
        lockScreenLayout.setOnClickListener(this);
    }

    private void initViewPager() {
        viewPager = (MixViewPager) findViewById(IdRes.mix_view_pager);
        // Keeps three pages on each side of the current one alive, so most of the six slot
        // previews stay built while swiping.
        viewPager.setOffscreenPageLimit(3);
        // The adapter is only attached in showThemeData, so the pager shows nothing until themes
        // are loaded.
        pagerAdapter = new PreviewPagerAdapter(previewPaths, this);
        viewPager.addOnPageChangeListener(this);
        backgroundLayout = (LinearLayout) findViewById(IdRes.view_pager_bg);
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(StringIds.account_mix));
            actionBar.setBackgroundDrawable(null);
        }
    }

    /**
     * Pager-driven selection: reads the slot at the new page position, queues its prefixed title
     * through the handler, and then refreshes highlights and the palette color.
     */
    private void updateSelection() {
        selectedIndex = viewPager.getCurrentItem();
        // Assumes slots are loaded; getCurrentItem is used directly as the slot index.
        String slotName = presenter.getSlots().get(selectedIndex).getName();
        sendTitleMessage(buildTitle(selectedIndex, slotName));
        updateSelectedStates();
    }

    /**
     * Posting the text as a message queues the change behind work already on the main thread;
     * nothing is sent while the handler is still null.
     */
    private void sendTitleMessage(String title) {
        Message message = Message.obtain();
        message.what = MSG_SET_TITLE_NAME;
        message.obj = title;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads only after an earlier onStop has released the pager images.
        if (needsRefresh) {
            pagerAdapter.reloadImages();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with startLoading in loadThemes.
        presenter.stopLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears any running animation on every slot icon except the selected one, then releases
        // pager images until the next onStart.
        if (selectedIndex != 0 && lockScreenIcon.getAnimation() != null) {
            lockScreenIcon.clearAnimation();
        }
        if (selectedIndex != 1 && wallpaperIcon.getAnimation() != null) {
            wallpaperIcon.clearAnimation();
        }
        if (selectedIndex != 2 && launcherIcon.getAnimation() != null) {
            launcherIcon.clearAnimation();
        }
        if (selectedIndex != 3 && mmsIcon.getAnimation() != null) {
            mmsIcon.clearAnimation();
        }
        if (selectedIndex != 4 && dialerIcon.getAnimation() != null) {
            dialerIcon.clearAnimation();
        }
        if (selectedIndex != 5 && pluginIcon.getAnimation() != null) {
            pluginIcon.clearAnimation();
        }

        pagerAdapter.releaseImages();
        needsRefresh = true;
    }

    private void loadThemes() {
        presenter.startLoading();
    }

    @Override
    public void onClick(View v) {
        // Slot taps are ignored until the presenter holds loaded slots, because openDetail reads
        // the slot at the tapped index.
        if (presenter.getSlots() == null || presenter.getSlots().size() == 0) {
            return;
        }
        if (v.getId() == IdRes.mix_lock_screen) {
            selectedIndex = 0;
            openDetail(getResources().getString(StringIds.mix_lock_screen_item), selectedIndex);
        } else if (v.getId() == IdRes.mix_wallpaper) {
            selectedIndex = 1;
            openDetail(getResources().getString(StringIds.mix_wallpaper_item), selectedIndex);
        } else if (v.getId() == IdRes.mix_icon) {
            selectedIndex = 2;
            openDetail(getResources().getString(StringIds.mix_icon_item), selectedIndex);
        } else if (v.getId() == IdRes.mix_plugin) {
            // The plugin row maps to slot 5 even though its row is initialised before the message
            // and dialer rows.
            selectedIndex = 5;
            openDetail(getResources().getString(StringIds.mix_plugin_item), selectedIndex);
        } else if (v.getId() == IdRes.mix_mms) {
            selectedIndex = 3;
            openDetail(getResources().getString(StringIds.mix_mms_item), selectedIndex);
        } else if (v.getId() == IdRes.mix_dialer) {
            selectedIndex = 4;
            openDetail(getResources().getString(StringIds.mix_dialer_item), selectedIndex);
        } else if (v.getId() == IdRes.mix_apply_btn) {
            // Disabled until the presenter calls enableApplyButton, which blocks repeated apply
            // requests while one is running.
            applyButton.setEnabled(false);
            presenter.applyTheme(this);
        }
        // Runs for every handled tap, including apply, so highlights and the palette color follow
        // selectedIndex.
        updateSelectedStates();
        presenter.trackClick(v.getId());
    }

    /**
     * Sends the slot label, the slot index and that slot's current theme; request code 0 is the
     * one onActivityResult accepts.
     */
    private void openDetail(String title, int selectedIndex) {
        Intent intent = new Intent(this, MixDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("current_select_model", selectedIndex);
        intent.putExtra("current_select_theme", presenter.getSlots().get(selectedIndex));
        startActivityForResult(intent, 0);
    }

    /**
     * Maps selectedIndex to the preview subfolder name that loadPaletteColor appends to a theme
     * path; slot 1 uses the literal "wallpaper", and any other index falls back to the homepage
     * category.
     */
    private String getSelectedCategory() {
        switch (selectedIndex) {
            case 0:
                return ThemePathConfig.categoryLockscreen;
            case 1:
                return "wallpaper";
            case 2:
                return ThemePathConfig.categoryIcons;
            case 3:
                return ThemePathConfig.categoryMms;
            case 4:
                return ThemePathConfig.categoryCall;
            case 5:
                return ThemePathConfig.categoryWidget;
            default:
                return ThemePathConfig.categoryHomepage;
        }
    }

    /**
     * Built-in preview used when a slot holds the system theme: slots 0 and 2 load files from the
     * preview directory, slots 1, 3 and 4 use bundled drawables, and slot 5 and any other index
     * fall to the homepage preview file.
     */
    private Bitmap getPreviewBitmap(int index) {
        switch (index) {
            case 0:
                return ImageLoader.getInstance().loadBitmap(
                        "file://" + AppConstants.previewDir + "lock_view_preview.jpg");
            case 1:
                return ((BitmapDrawable) getResources().getDrawable(
                        DrawableRes.ic_default_launcher_wallpaper)).getBitmap();
            case 2:
                return ImageLoader.getInstance().loadBitmap(
                        "file://" + AppConstants.previewDir + "a_page_preview.jpg");
            case 3:
                return ((BitmapDrawable) getResources().getDrawable(
                        DrawableRes.default_preview_mms)).getBitmap();
            case 4:
                return ((BitmapDrawable) getResources().getDrawable(
                        DrawableRes.default_preview_call)).getBitmap();
            default:
                return ImageLoader.getInstance().loadBitmap(
                        "file://" + AppConstants.previewDir + "homepage_preview.jpg");
        }
    }

    /**
     * Receives the loaded theme set: stores it in the presenter, copies each slot's theme path
     * into previewPaths, shows the slot 0 title, and only then attaches the adapter so pages read
     * filled paths.
     */
    @Override
    public void showThemeData(ApplyThemesInfo themesInfo, SparseArray<ThemeData> list) {
        presenter.setSlots(list);
        presenter.setThemeSet(themesInfo);
        previewPaths.clear();
        for (int i = 0; i < list.size(); i++) {
            // Keys stay the slot indices from the SparseArray, so a missing slot simply has no
            // path.
            previewPaths.put(list.keyAt(i), list.get(list.keyAt(i)).getPath());
        }
        // The initial title always describes slot 0 because selectedIndex starts at 0.
        moduleText.setText(getResources().getString(StringIds.mix_lock_screen_item)
                + getResources().getString(StringIds.colon_and_empty)
                + list.get(0).getName());
        viewPager.setAdapter(pagerAdapter);
        updateSelectedStates();
    }

    @Override
    public void showLicenseError() {
        showToast(getString(StringIds.check_license_failed));
    }

    /**
     * The page name the presenter's click events carry.
     */
    @Override
    public String getTitleName() {
        return tag;
    }

    @Override
    public void enableApplyButton() {
        if (applyButton != null) {
            applyButton.setEnabled(true);
        }
    }

    /**
     * Exactly one row is selected when selectedIndex is in 0 to 5, and each call also starts a
     * fresh palette extraction for that slot's preview path.
     */
    private void updateSelectedStates() {
        lockScreenLayout.setSelected(selectedIndex == 0);
        wallpaperLayout.setSelected(selectedIndex == 1);
        iconLayout.setSelected(selectedIndex == 2);
        mmsLayout.setSelected(selectedIndex == 3);
        dialerLayout.setSelected(selectedIndex == 4);
        pluginLayout.setSelected(selectedIndex == 5);
        loadPaletteColor(previewPaths.get(selectedIndex));
    }

    private void updateTitle(String title) {
        moduleText.setText(buildTitle(selectedIndex,title));
    }

    /**
     * Prefixes the title with the slot label and the colon string; for example index 3 with "Ink"
     * yields the messages label, then the colon string, then "Ink". An out-of-range index gets the
     * lock screen label.
     */
    private String buildTitle(int index, String title){
        String prefix;
        switch (index){
            case 0:
               prefix = getResources().getString(StringIds.mix_lock_screen_item)
                        + getResources().getString(StringIds.colon_and_empty);
                break;
            case 1:
                prefix = getResources().getString(StringIds.mix_wallpaper_item)
                        + getResources().getString(StringIds.colon_and_empty);
                break;
            case 2:
                prefix = getResources().getString(StringIds.mix_icon_item)
                        + getResources().getString(StringIds.colon_and_empty);
                break;
            case 3:
                prefix = getResources().getString(StringIds.mix_mms_item)
                        + getResources().getString(StringIds.colon_and_empty);
                break;
            case 4:
                prefix = getResources().getString(StringIds.mix_dialer_item)
                        + getResources().getString(StringIds.colon_and_empty);
                break;
            case 5:
                prefix = getResources().getString(StringIds.mix_plugin_item)
                        + getResources().getString(StringIds.colon_and_empty);
                break;
            default:
                prefix = getResources().getString(StringIds.mix_lock_screen_item)
                        + getResources().getString(StringIds.colon_and_empty);
        }
        return prefix + title;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from openDetail's request is applied: the chosen theme updates
        // the title, the presenter slot and the preview path, and then only that page is redrawn.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            ThemeData selectedTheme = (ThemeData) data.getSerializableExtra("current_select_theme");
            updateTitle(selectedTheme.getName());
            presenter.setSlotTheme(selectedIndex, selectedTheme);
            previewPaths.put(selectedIndex, selectedTheme.getPath());
            pagerAdapter.refreshPage(selectedIndex);
        }
        // Runs for every result, including a cancel, so the pager lands on the slot that was last
        // tapped; if that changes the page, onPageSelected runs updateSelection.
        viewPager.setCurrentItem(selectedIndex);
    }

    // Extracts a muted color from the selected preview on a worker thread and posts it to the handler.
    private void loadPaletteColor(final String path) {
        // Index and category are captured on the main thread before the task runs, because
        // selectedIndex can change while the worker is waiting.
        final int index = selectedIndex;
        final String category = getSelectedCategory();
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                int defaultColorId = getResources().getColor(ColorRes.mz_theme_color_seagreen);
                int color = defaultColorId;
                Bitmap bitmap = null;
                try {
                    // The system theme has no preview folder of its own, so a built-in image is
                    // used; any other theme loads path + separator + category, for example a slot
                    // 3 path followed by the messages category.
                    if ("com.meizu.theme.system".equals(path)) {
                        bitmap = getPreviewBitmap(index);
                    } else {
                        bitmap = ImageLoader.getInstance()
                                .loadBitmap(path + File.separator + category);
                    }
                    if (bitmap != null) {
                        // Takes the muted swatch and falls back to the seagreen default when the
                        // palette finds none.
                        Palette generate = Palette.generate(bitmap);
                        color = generate.getMutedColor(defaultColorId);
                    } else {
                        color = defaultColorId;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    color = defaultColorId;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    color = defaultColorId;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    color = defaultColorId;
                } finally {
                    // The finally block posts the color and bitmap whether or not loading failed;
                    // the bitmap may be null, and applyThemeStyle then keeps the previous light or
                    // dark decision.
                    Message message = Message.obtain();
                    message.what = MSG_SET_PALETTE_COLOR;
                    message.arg1 = color;
                    message.obj = bitmap;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Static with a weak reference so that queued messages do not hold the activity; messages that
     * arrive after it has been collected are dropped.
     */
    private static class MixHandler extends Handler {
        private WeakReference<MixActivity> activityRef;

        public MixHandler(MixActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MixActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SET_PALETTE_COLOR:
                    // The bitmap must be stored before applyColor, because applyThemeStyle reads
                    // previewBitmap to judge brightness.
                    activity.previewBitmap = (Bitmap) msg.obj;
                    activity.applyColor(msg.arg1);
                    break;
                case MSG_SET_TITLE_NAME:
                    activity.moduleText.setText(msg.obj.toString());
                    break;
            }
        }
    }

    /**
     * Applies one palette color to the bars and text, the gradient, the selected icon tint and the
     * background, in that order.
     */
    private void applyColor(int color) {
        applyThemeStyle(color);
        setGradientColor(color);
        applyIconTint(color);
        animateBackground(color);
    }

    private void animateBackground(int color) {
        // ArgbEvaluator interpolates each color channel separately rather than the raw int.
        // currentBgColor is updated right away, so a quick second selection starts its fade from
        // this target.
        ValueAnimator colorAnim = ValueAnimator.ofInt(currentBgColor, color);
        colorAnim.setDuration(ANIM_DURATION).start();
        colorAnim.setInterpolator(interpolator);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                backgroundLayout.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        currentBgColor = color;
    }

    /**
     * Grays every icon first, so only the currently selected slot keeps the palette color.
     */
    private void applyIconTint(int color) {
        resetIconTints();
        setSelectedIconTint(color);
    }

    private void setSelectedIconTint(int color) {
        switch (selectedIndex) {
            case 0:
                lockScreenIcon.setColorFilter(color);
                break;
            case 1:
                wallpaperIcon.setColorFilter(color);
                break;
            case 2:
                launcherIcon.setColorFilter(color);
                break;
            case 3:
                mmsIcon.setColorFilter(color);
                break;
            case 4:
                dialerIcon.setColorFilter(color);
                break;
            case 5:
                pluginIcon.setColorFilter(color);
                break;
            default:
                break;
        }
    }

    private void resetIconTints() {
        lockScreenIcon.setColorFilter(getResources().getColor(ColorRes.translucent_04_black));
        wallpaperIcon.setColorFilter(getResources().getColor(ColorRes.translucent_04_black));
        launcherIcon.setColorFilter(getResources().getColor(ColorRes.translucent_04_black));
        mmsIcon.setColorFilter(getResources().getColor(ColorRes.translucent_04_black));
        dialerIcon.setColorFilter(getResources().getColor(ColorRes.translucent_04_black));
        pluginIcon.setColorFilter(getResources().getColor(ColorRes.translucent_04_black));
    }

    private void setGradientColor(int color) {
        gradientLayout.setLeftColor(color);
    }

    /**
     * A color of 0 changes nothing here. Otherwise a bright preview switches to dark status bar
     * icons, a dark back arrow and black title text, and a dim one switches to the light variants
     * with white text.
     */
    private void applyThemeStyle(int color) {
        if (color == 0) {
            return;
        }
        if (SystemUtils.isBitmapValid(previewBitmap)) {
            isLightTheme = ImageBrightness.isBrightEnough(previewBitmap);
        }
        setStatusBarDark(isLightTheme);
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(getBackIcon(isLightTheme));
            actionBar.setTitle(createTitleSpan(isLightTheme));
        }
        // Drops the reference after use, so the next palette message supplies its own bitmap.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap = null;
        }
        if (isLightTheme) {
            moduleText.setTextColor(getResources().getColor(ColorRes.black));
        } else {
            moduleText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Recolors the whole action bar title; it returns an empty string when there is no action bar.
     */
    private SpannableString createTitleSpan(boolean isLightTheme) {
        SpannableString span;
        if (actionBar != null) {
            span = new SpannableString(actionBar.getTitle());
            if (isLightTheme) {
                span.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.black)), 0,
                        span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, span.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else {
            span = new SpannableString("");
        }
        return span;
    }

    private void setStatusBarDark(boolean isLight) {
        SystemUtils.setStatusBarDarkIcon(isLight, MixActivity.this);
    }

    private Drawable getBackIcon(boolean isLightTheme) {
        if (isLightTheme) {
            return getResources().getDrawable(DrawableRes.mz_titlebar_ic_back_dark);
        } else {
            return getResources().getDrawable(DrawableRes.mz_titlebar_ic_back_light);
        }
    }

    /**
     * Compares each slot's current theme with the theme at the same index in getSlotThemes; any
     * difference asks for confirmation before leaving.
     */
    @Override
    public void onBackPressed() {
        boolean hasChanged = false;
        if (presenter.getSlots() != null) {
            for (int i = 0; i < presenter.getSlots().size(); i++) {
                if (!presenter.getSlotThemes().get(i).equals(presenter.getSlots().get(i))) {
                    hasChanged = true;
                }
            }
        }

        if (hasChanged) {
            final AlertDialog dialog = new AlertDialog.Builder(this, StyleRes.Theme_Flyme_Light_Dialog_Alert)
                    .setNegativeButton(getString(StringIds.cancel), null)
                    .setPositiveButton(getString(StringIds.dialog_quit), null)
                    .setMessage(getString(StringIds.dialog_message))
                    .setCancelable(false)
                    .create();
            dialog.show();
            // Buttons are fetched after show() because AlertDialog creates them during show. The
            // quit listener is set here, so quitting finishes the activity, while cancel only
            // closes the dialog.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(getResources().getColor(ColorRes.mz_button_positive_text_default));
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(getResources().getColor(ColorRes.mz_button_positive_text_default));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }
}
