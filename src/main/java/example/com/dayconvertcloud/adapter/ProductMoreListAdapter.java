/*
 * Binds each entry of the product list to the same product_item row layout that ProductListAdapter
 * uses, with the title in the name view and the logo in the goods image.
 */
package example.com.dayconvertcloud.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetProductListData;
import example.com.dayconvertcloud.utils.GlideUtils;

import java.util.List;

public class ProductMoreListAdapter extends BaseQuickAdapter<GetProductListData.DataBean,BaseViewHolder>{
    public ProductMoreListAdapter(List<GetProductListData.DataBean> data) {
        super(R.layout.product_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetProductListData.DataBean data) {
        helper.setText(R.id.tv_goods_name, data.getTitle());
        // The logo goes through GlideUtils.loadImageView, which takes only the URL and the view
        // and is not passed the adapter's context.
        GlideUtils.loadImageView(data.getLogo(),(ImageView) helper.getView(R.id.img_goods));
    }
}
