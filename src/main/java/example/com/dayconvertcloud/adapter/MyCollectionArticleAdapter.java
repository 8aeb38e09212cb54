/*
 * Shows collected articles with a row layout that depends on the item type. Convert first fills
 * the title, author, time, read count and discussion count shared by all three layouts, then
 * switches on the cover type: type 1 loads one side image, type 2 resizes a main image to half the
 * stored width, and type 3 builds a grid of covers.
 */
package example.com.dayconvertcloud.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetMyCollectionData;
import example.com.dayconvertcloud.utils.WindowUtils;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.List;

public class MyCollectionArticleAdapter extends BaseMultiItemQuickAdapter<GetMyCollectionData.DataBean,BaseViewHolder> {

    private ImageGridGeneralAdapter imageGridGeneralAdapter;
    private int imgwidth;
    public MyCollectionArticleAdapter(List<GetMyCollectionData.DataBean> data,int imgwidth) {
        super(data);
        this.imgwidth = imgwidth;
        // Keys 1, 2 and 3 are the same values that convert handles as cover types.
        addItemType(1, R.layout.home_article_item1);
        addItemType(2, R.layout.home_article_item2);
        addItemType(3, R.layout.home_article_item3);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetMyCollectionData.DataBean data) {
        helper.setText(R.id.tv_title, data.getTitle())
                .setText(R.id.tv_name, data.getAuthor_name())
                .setText(R.id.tv_time, data.getCreate_time())
                .setText(R.id.tv_reading_num, data.getRead_count()+"")
                .setText(R.id.tv_reply_num, data.getComment_total()+"讨论");
        switch (data.getCover_type()) {
            case 1:
                Glide.with(mContext)
                        .load(data.getCover().get(0)).into((ImageView) helper.getView(R.id.right_image));
                break;
            case 2:
                ImageView  img = helper.getView(R.id.image_main);
                // The new LinearLayout params are built from a MarginLayoutParams copy of the
                // current ones, so the image keeps its margins.
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img.getLayoutParams());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
                // The stored width is treated as dp: with imgwidth 360 the height is 180 dp, which
                // is then converted to pixels.
                layoutParams.height = WindowUtils.dp2px( mContext,(float) (imgwidth * 0.5) );
                img.setLayoutParams(layoutParams);
                Glide.with(mContext)
                        .load(data.getCover().get(0)).into(img);
                break;
            case 3:
                NoScrollGridView gv_img = helper.getView(R.id.gv_img);
                // Integer division comes first: with imgwidth 360 a cell is 320/3 = 106 wide and
                // (340/3 = 113) × 0.7 = 79 high, both in dp before conversion.
                int cellWidth = (imgwidth-40)/3;
                int cellHeight = (int) (((imgwidth-20)/3) * 0.7);
                // A new grid adapter is built on every bind, and the field keeps only the latest
                // one.
                imageGridGeneralAdapter = new ImageGridGeneralAdapter(mContext,data.getCover(),WindowUtils.dp2px(mContext,cellWidth),WindowUtils.dp2px(mContext,cellHeight));
                // The grid is made non-focusable so it does not take focus inside the list row.
                gv_img.setFocusable(false);
                gv_img.setAdapter(imageGridGeneralAdapter);
                break;
        }
    }
}
