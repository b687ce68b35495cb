/*
 * Binds each PersonInfoBean's avatar into a RecyclerView cell through the shared image loader. A
 * default head picture shows while loading and for empty or failed images. The caller may set one
 * click listener at any time. Each cell passes a tap, with its current position, to whichever
 * listener is set when the tap happens.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miverix.gis.R;
import com.miverix.gis.entity.PersonInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Horizontal row of the viewers' avatars in the live room; a tap reports the view and position.
 */
public class PersonInfoAdapter extends RecyclerView.Adapter<PersonInfoAdapter.ViewHolder> {

	private Context context;
	private List<PersonInfoBean> personInfoBeans;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * May stay null, in which case taps are ignored.
	 */
	private OnItemClickLitener mOnItemClickLitener;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public PersonInfoAdapter(Context context, List<PersonInfoBean> personInfoBeans) {
		this.context = context;
		this.personInfoBeans = personInfoBeans;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head_img)
				.showImageForEmptyUri(R.drawable.default_head_img)
				.showImageOnFail(R.drawable.default_head_img).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setOnItemClickLitener(OnItemClickLitener listener) {
		this.mOnItemClickLitener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.recyclerview_persion_info_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// Only the avatar is bound; no other field of the bean is shown.
		PersonInfoBean bean = personInfoBeans.get(position);
		ImageLoader.getInstance().displayImage(bean.getHeadimgurl(), holder.civ_img, options);
		// A new listener is attached on every bind, replacing the one left from the cell's
		// previous item.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// The position is read at tap time, so it is right after the list changed.
					mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list gives zero cells.
		return personInfoBeans == null ? 0 : personInfoBeans.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView civ_img;

		ViewHolder(View itemView) {
			super(itemView);
			// The image view is found once per holder and reused on every bind.
			civ_img = (ImageView) itemView.findViewById(R.id.civ_img);
		}
	}
}
