/*
 * Binds each product from the company index data to a product_item row, putting the product title
 * into the name view and loading the logo into the goods image with Glide.
 */
package example.com.dayconvertcloud.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetCompanyIndexData;

import java.util.List;

public class ProductListAdapter extends BaseQuickAdapter<GetCompanyIndexData.DataBean.ProductBean,BaseViewHolder>{
    public ProductListAdapter(List<GetCompanyIndexData.DataBean.ProductBean> data) {
        super(R.layout.product_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCompanyIndexData.DataBean.ProductBean data) {
        helper.setText(R.id.tv_goods_name, data.getTitle());
        // The logo is loaded as given, with no placeholder or transform set here.
        Glide.with(mContext).load(data.getLogo()).into((ImageView) helper.getView(R.id.img_goods));
    }
}
