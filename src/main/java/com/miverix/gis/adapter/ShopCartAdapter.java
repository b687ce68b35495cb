/*
 * Shows the cart entries held in result, each with a check mark, picture, name, totals and a
 * quantity stepper. The static flag ShoppingCarActivity.isEdit decides whether the plain quantity
 * label or the stepper is visible. A stepper tap changes the count, records the new count in
 * changeMap under the entry's yyid and, if the entry is checked, calls the listener with fixed
 * arguments. A check tap flips the entry's flag and reports the entry. When ifSaveNumber is on,
 * notifyDataSetChanged either writes the recorded counts back into the list and stores it through
 * SharedPreFerencesUtil, or drops them while editing.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.gis.R;
import com.miverix.gis.activity.ShoppingCarActivity;
import com.miverix.gis.entity.ShopCart;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ShopCartChangeListener;
import com.miverix.gis.util.ToastUtils;
import com.loopj.android.image.SmartImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCartAdapter extends ModuleAdpaer<ShopCart> {
	/**
	 * Passed as the id in stepper callbacks, where no entry object is sent.
	 */
	private String THEID = "-1";
	/**
	 * Latest count per yyid. A later tap on the same entry overwrites the earlier value.
	 */
	private Map<String, Integer> changeMap = new HashMap<String, Integer>();

	/**
	 * False by default, so notifyDataSetChanged only does the base refresh until
	 * setIfSaveNumber(true) is called.
	 */
	private boolean ifSaveNumber;

	public ShopCartAdapter(Context context, List<ShopCart> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		if (view == null)
			view = inflater.inflate(R.layout.shopping_cart_item, null);

		final ImageView check = (ImageView) getViewHolder(view, R.id.check);
		SmartImageView image = (SmartImageView) getViewHolder(view, R.id.image);
		TextView description = (TextView) getViewHolder(view,	R.id.description);
		final TextView price_new =  (TextView) getViewHolder(view, R.id.price_new);
		final TextView price_old =  (TextView) getViewHolder(view, R.id.price_old);
		final ImageButton changenum_left =  (ImageButton) getViewHolder(view,	R.id.changenum_left);
		final TextView product_et_num = (TextView) getViewHolder(view, R.id.product_et_num);
		final ImageButton changenum_right = (ImageButton) getViewHolder(view, R.id.changenum_right);
		final TextView edit_complete_number = (TextView) getViewHolder(view, R.id.edit_complete_number);
		final RelativeLayout edit_ing_number = (RelativeLayout) getViewHolder(view, R.id.edit_ing_number);
		
		final ShopCart cart = result.get(position);
		image.setImageUrl(cart.getImg_url(),R.drawable.defaut_image,R.drawable.defaut_image);
		check.setImageResource(cart.isCheck()?R.drawable.shop_check_true:R.drawable.shop_check_false);
		
		// The static flag is read at bind time, so switching modes only shows after the list is
		// refreshed.
		if(ShoppingCarActivity.isEdit){//编辑状态
			edit_complete_number.setVisibility(View.GONE);
			edit_ing_number.setVisibility(View.VISIBLE);
		}else{//完成状态
			edit_complete_number.setVisibility(View.VISIBLE);
			edit_ing_number.setVisibility(View.GONE);
		}
		description.setText(cart.getGoods_name());
		price_new.setText("总需："+String.valueOf(cart.getGoods_sum())+"人次,");
		price_old.setText("剩余："+String.valueOf(cart.getGoods_remain())+"人次");
		product_et_num.setText(cart.getGoods_number()+"");
		
		edit_complete_number.setText("数量 :"+cart.getGoods_number());
		
		//得到剩余人次数后将其字体变成蓝色
		String remainString = price_old.getText().toString();
		SpannableStringBuilder style=new SpannableStringBuilder(remainString);       
		ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.yiyuan_sum_tv_blue));
		// The span skips the three leading label characters and the two trailing unit characters,
		// so only the number is coloured. For example, a remainder of 15 gives a seven-character
		// text, and the span runs from 3 to 5, covering "15".
		style.setSpan(redSpan,3,remainString.length()-2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);        
		price_old.setText(style);

		//商品数目左减
		changenum_left.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// A blank field is reset for display only; the count used below still comes from
				// the bean.
				if ("".equals(product_et_num.getText().toString().trim())){
					product_et_num.setText("1");
				}
				int number = result.get(position).getGoods_number();
				// The count never drops below 1 from this button. At 1 the tap does nothing.
				if(number>1){
					result.get(position).setNumber(false);
					number--;
					cart.getYyid();
					product_et_num.setText(number+"");
					edit_complete_number.setText("数量 :"+number);
					changeMap.put(cart.getYyid(), number);
					if (result.get(position).isCheck()) 
						listener.onChange(false, 1,1,1, THEID,null);
				}
			}
		});
		//商品数目右加
		changenum_right.setOnClickListener(new OnClickListener(){
			

			@Override
			public void onClick(View v) {
				if ("".equals(product_et_num.getText().toString().trim())){
					product_et_num.setText("1");
				}
				int goodsNumber = result.get(position).getGoods_number();
				int remain = result.get(position).getGoods_remain();
				// The count can rise only while it is below the remainder. For example, with a
				// count of 3 and a remainder of 3, the tap shows a toast instead.
				if (goodsNumber<remain) {
					result.get(position).setNumber(true);
					// The count is read again after setNumber(true), so the displayed value comes
					// from the bean, not from a local increment.
					int number = result.get(position).getGoods_number();
					product_et_num.setText(number+"");
					edit_complete_number.setText("数量:"+number);
					
					changeMap.put(cart.getYyid(), number);
					if (result.get(position).isCheck()) 
						listener.onChange(true, 1,1,1, THEID,null);
				}else{
					ToastUtils.TextToast(context, "亲，该宝贝的数量达到极限了", Toast.LENGTH_SHORT);
				}
			}
		});

		check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is flipped on the bean itself, so the new state survives rebinding and
				// notifyDataSetChanged.
				boolean b = !result.get(position).isCheck();
				int number = result.get(position).getGoods_number();
				result.get(position).setCheck(b);
				check.setImageResource(b ? R.drawable.shop_check_true: R.drawable.shop_check_false);
				
				// Unlike the stepper, this passes the real yyid and the entry, so the listener can
				// tell which item changed.
				listener.onChange(b, number,1.00,1.00, cart.getYyid(),cart);
			}
		});


		return view;
	}

	/**
	 * Must be set before any stepper or check tap.
	 */
	private ShopCartChangeListener listener;

	public void setListener(ShopCartChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (ifSaveNumber) {
			if (ShoppingCarActivity.isEdit==false) {
				for (int i = 0; i < changeMap.size(); i++) {
					for (int j = 0; j < result.size(); j++) {
						// Each entry whose yyid is a key in changeMap takes the recorded count.
						// Entries without a record keep their own count.
						String good_id = result.get(j).getYyid();
						if (changeMap.containsKey(good_id)) {
							result.get(j).setGoods_number(changeMap.get(good_id));
						}
					}
				}
				// The whole list is stored, including the entries that did not change.
				SharedPreFerencesUtil.setShopCarList(result);
			} else {
				// While editing, the recorded counts are discarded instead of saved.
				changeMap.clear();
			}
		}
	}

	public void setIfSaveNumber(boolean ifSaveNumber) {
		this.ifSaveNumber = ifSaveNumber;
	}

}
