/*
 * Fills the summary strip of an app detail page with the download count, the rating, the category
 * and a similar-apps entry. createView inflates the layout and stores its child views in fields,
 * and bindView writes into those fields, so it must run after createView. bindView turns the
 * download count into a number text and a unit text. It shows or hides the category and similar
 * sections from the app's fields. Their clicks open the category pager or the recommendation
 * screen and then report the click.
 */
package com.synoria.intl.appcenter.ui.detail.blocks;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.common.widget.MzRatingBar;
import com.squareup.picasso.Picasso;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.CategoryBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.category.AppCategoryPagerActivity;
import com.synoria.intl.appcenter.ui.detail.AppRecommendActivity;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailTagData;
import com.synoria.intl.appcenter.usagestats.StatisticsUtil;
import com.synoria.intl.appcenter.util.FileSizeFormatter;

public class AppDetailTagBlock extends AbsBlockLayout<AppDetailTagData> {

    /**
     * View references found once by createView and reused by every later bindView on the same
     * inflated row.
     */
    TextView  downloadNumText,rateText,downloadTagText,cateText,downloadCountText;
    MzRatingBar ratingBar;
    ImageView cateIcon,similarIcon;
    View cateLayout,similarLayout;

    public AppDetailTagBlock(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public View createView(final Context context, AppDetailTagData dataWrapper) {
        View itemView = inflate(context,R.layout.block_app_detail_tag_layout, parent,false);
        downloadNumText = (TextView)itemView.findViewById(R.id.detail_app_download_num_tv);
        downloadTagText = (TextView) itemView.findViewById(R.id.detail_app_download_tag_tv);
        rateText = (TextView)itemView.findViewById(R.id.detail_app_rate_tv);
        cateText = (TextView)itemView.findViewById(R.id.detail_app_cate_tv);
        downloadCountText = (TextView) itemView.findViewById(R.id.detail_app_download_num_tv);
        ratingBar = (MzRatingBar)itemView.findViewById(R.id.detail_app_rate_rb);
        cateIcon = (ImageView)itemView.findViewById(R.id.detail_app_cate_iv);
        similarIcon = (ImageView)itemView.findViewById(R.id.detail_app_similar_iv);
        cateLayout = itemView.findViewById(R.id.detail_app_cate_ll);
        similarLayout = itemView.findViewById(R.id.detail_app_similar_ll);
        return itemView;
    }

    @Override
    public void bindView(final Context context, final AppDetailTagData dataWrapper, ViewController controller, int position) {
        // The font is read from a fixed system path. If loading throws, the stack trace is printed
        // and both text views keep their current typeface.
        Typeface typeface = null;
        try {
            typeface =  Typeface.createFromFile("system/fonts/DINPro-Medium.otf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(typeface!=null){
            downloadNumText.setTypeface(typeface);
            rateText.setTypeface(typeface);
        }

        // numDownloads must be empty or a decimal string that Long.parseLong accepts. When it is
        // empty the texts show "1" and the hundred string. Otherwise the number and the unit come
        // from two formatter calls on the same parsed value.
        downloadNumText.setText(TextUtils.isEmpty(dataWrapper.app.numDownloads)?"1": FileSizeFormatter.formatCountNumber(Long.parseLong(dataWrapper.app.numDownloads)));
        downloadTagText.setText(TextUtils.isEmpty(dataWrapper.app.numDownloads)? context.getResources().getString(R.string.hundred): FileSizeFormatter.formatCountUnit(context,Long.parseLong(dataWrapper.app.numDownloads)));

        // The same score feeds the star bar and, through string concatenation, the plain rate
        // text.
        ratingBar.setRating(dataWrapper.app.score);
        rateText.setText(dataWrapper.app.score+"");
        cateText.setText(dataWrapper.app.category);
        // The similar entry is shown only when recommendFlag is true, so its click listener can
        // only be reached then.
        if (dataWrapper.app.recommendFlag) {
            similarLayout.setVisibility(View.VISIBLE);
        } else {
            similarLayout.setVisibility(View.GONE);
        }
        // The category section depends only on the icon URL. An empty icon hides the whole
        // section, even when a category name was set in the text above.
        if(!TextUtils.isEmpty(dataWrapper.app.categoryIcon)){
            Picasso.with(context).load(dataWrapper.app.categoryIcon).into(cateIcon);
            cateLayout.setVisibility(View.VISIBLE);
        }else {
            cateLayout.setVisibility(View.GONE);
        }
        // The click builds a CategoryBean from the app's category name and id, hands it to the
        // pager together with categoryList, and then reports the click with the same code and
        // title.
        cateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryBean categoryBean = new CategoryBean();
                categoryBean.categoryTitle = dataWrapper.app.category;
                categoryBean.categoryCode = dataWrapper.app.appCategoryId;
                AppCategoryPagerActivity.start(v.getContext(), dataWrapper.app.categoryList, categoryBean);
                StatisticsUtil.reportCategoryClick(dataWrapper.app,categoryBean.categoryCode,categoryBean.categoryTitle);
            }
        });
        similarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared app bean is changed in place, so sc_pos_1 holds "similar" when the
                // bean is passed to the recommendation screen and to the report.
                dataWrapper.app.sc_pos_1 = "similar";
                AppRecommendActivity.start(context, dataWrapper.app);
                StatisticsUtil.reportSimilarClick(dataWrapper.app);
            }
        });

    }

}
