/*
 * Builds the image-picker grid: each entry in the path list becomes one cell, either a loaded
 * picture with a delete button or the add-image icon when the entry is an empty string. The host
 * swaps the list through update and registers a card listener to hear which position's delete
 * button was tapped.
 */
package example.com.dayconvertcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.interfaces.OnCardItemClickListener;

import java.util.List;

public class AddImageGridAdapter extends BaseAdapter {
	private Context context;
	private List<String> imgPath;
	private OnCardItemClickListener cardItemClickListener;

	public AddImageGridAdapter(Context context, List<String> imgPath) {
		super();
		this.context = context;
		this.imgPath = imgPath;
	}

	public void update( List<String> imgPath) {
		this.imgPath = imgPath;
		this.notifyDataSetChanged();
	}

	public void setCardItemClickListener(OnCardItemClickListener cardItemClickListener) {
		this.cardItemClickListener = cardItemClickListener;
	}

	@Override
	public int getCount() {
		// Both branches give the list size, so the grid shows exactly one cell per path.
		return imgPath.size() == 9 ? 9 : imgPath.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public synchronized View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is never reused, so no row
		// recycling happens here.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_image_grid_layout, parent, false);
		final ViewHolder holder = new ViewHolder();
		//找控件
		holder.image = (ImageView) convertView.findViewById(R.id.img_main);
		holder.item_grida_del = (ImageView) convertView.findViewById(R.id.item_grida_del);

		// Only the image is hidden for index nine and up; the path is still read below.
		if (position >= 9) {
			holder.image.setVisibility(View.GONE);
		}
		// An empty-string entry marks the add slot; a null entry would throw here.
		if (!imgPath.get(position).equals("")) {
			try {
				Glide.with(this.context).load(imgPath.get(position)).into(holder.image);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.item_grida_del.setVisibility(View.VISIBLE);
		} else {//如果为""就显示默认图标
			holder.image.setImageResource(R.mipmap.ic_add_image);
			holder.item_grida_del.setVisibility(View.GONE);
		}
		// The final position is captured so the listener reports the cell it was built for; with
		// no listener set, taps do nothing.
		holder.item_grida_del.setOnClickListener(new View.OnClickListener() {
			//删除
			@Override
			public void onClick(View v) {
				if (cardItemClickListener != null) {
					cardItemClickListener.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	//给控件取别名
	public class ViewHolder {
		public ImageView image, item_grida_del;
	}

}
