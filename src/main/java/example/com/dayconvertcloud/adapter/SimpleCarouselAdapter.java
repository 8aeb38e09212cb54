/*
 * Supplies image pages to a CarouselViewPager. getCountOfVisual reports how many images there are,
 * and instantiateRealItem inflates a simple_item page, loads the image URL at that position, adds
 * the page to the container and forwards clicks to an optional OnCardItemClickListener.
 */
package example.com.dayconvertcloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xpleemoon.view.CarouselPagerAdapter;
import com.xpleemoon.view.CarouselViewPager;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.interfaces.OnCardItemClickListener;
import example.com.dayconvertcloud.utils.GlideUtils;

import java.util.List;

public class SimpleCarouselAdapter extends CarouselPagerAdapter<CarouselViewPager> {

    private List<String> imgList;
    private OnCardItemClickListener cardItemClickListener;

    public SimpleCarouselAdapter(CarouselViewPager viewPager,List<String> imgList) {
        super(viewPager);
        this.imgList = imgList;

    }

    @Override
    public int getCountOfVisual() {
        // A null list yields zero pages instead of failing.
        return imgList != null ? imgList.size():0;
    }

    public void setCardItemClickListener(OnCardItemClickListener cardItemClickListener) {
        this.cardItemClickListener = cardItemClickListener;
    }

    @Override
    public Object instantiateRealItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.simple_item, container, false);
        ImageView iv= view.findViewById(R.id.item_iv);
        GlideUtils.loadImageView(imgList.get(position),iv);
        // The page is added to the container here, because the pager expects instantiate to attach
        // the view it returns.
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the pages exist still
                // receives clicks; without one, a tap does nothing.
                if(cardItemClickListener != null){
                    cardItemClickListener.onItemClick(position);
                }
            }
        });
        return view;
    }
}
