/*
 * Shows the locally stored shopping cart, keeps running totals of the checked items, deletes
 * checked items and turns the checked items into a server order that is paid through WeChat.
 * getShopCartResult loads the cart from SharedPreFerencesUtil and posts message 1, whose handler
 * calls getCountPrice to rebuild the totals, the three selection lists and a fresh
 * ShopCartAdapter; later check changes reach chagneListener, which adjusts the same totals and
 * lists one item at a time. Checkout sends the checked items' ids and counts with a signature and,
 * on an accepted order, starts payment and keeps tradenum. The payment outcome arrives through the
 * static GisApplication.errCode, which onResume reads, resets to 255 and acts on before reloading
 * the cart.
 */
package com.miverix.gis.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.adapter.ShopCartAdapter;
import com.miverix.gis.entity.ShopCart;
import com.miverix.gis.util.BigDecimalUtils;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.NetworkUtil;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ShopCartChangeListener;
import com.miverix.gis.util.StringUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.wxapi.WXPayCommon;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCarActivity extends BaseActivity implements View.OnClickListener {

    private ListView shop_cart_listview;

    /**
     * 结算按钮布局
     */
    private RelativeLayout jiesuan_relative;

    /**
     * 是否全部选择标志
     */
    private boolean isAllCheck = true;

    /**
     * 底部结算
     */
    private Button jiesuan;

    /**
     * 选择全部
     */
    private ImageView check_all_image;

    private TextView check_all_text;

    /**
     * 删除
     */
    private ImageButton delete;

    private Button edit;

    /**
     * 总商品价格
     */
    private TextView shop_goods_price_tv;

    /**
     * 总市场价格
     */
    private TextView shop_market_price_tv;

    /**
     * 总价格
     */
    private double shop_goods_price;

    /**
     * 总市场价格
     **/
    private double shop_market_price;

    /**
     * 总商品数量
     */
    private int shop_number;

    private LinearLayout price_layout;

    private LinearLayout loading_layout;

    private ImageView go_to_shop;

    private Context context;

    /**
     * 商品的原始数据
     */
    private List<ShopCart> listResult;

    /**
     * 本地未选中的数据
     */
    private List<ShopCart> listLocal = new ArrayList<ShopCart>();

    /**
     * 订单提交的数组
     */
    private List<ShopCart> listTemp = new ArrayList<ShopCart>();

    /**
     * 已选中商品的id
     */
    private List<String> positionList = new ArrayList<String>();

    /**
     * 不计入选中列表的商品id
     **/
    private String THEID = "-1";

    /**
     * 购物车Adapter
     */
    private ShopCartAdapter mShopCartAdapter;

    /**
     * 编辑标签
     */
    public static boolean isEdit;

    /**
     * 当没有商品数量
     */
    private LinearLayout no_shop_layout;

    /**
     * On-screen back button; like onBackPressed it stores listResult before closing.
     */
    private Button btn_left_shopingcar;

    /**
     * Created once in findViewById with the FullHeightDialog style and reused; showConfirm
     * replaces its content view each time it opens.
     */
    private Dialog dialog;

    private WindowManager.LayoutParams dialogParams;

    private View dialogView;

    /**
     * 订单号
     */
    private String tradenum;

    /**
     * Read once in onCreate from the stored "weid" value; sent as the weid parameter of the order
     * request, included in its signature, and added to the web page address opened for code 202.
     */
    private String weidTemp;

    /**
     * 购物车选择选择状态的改变
     */
    private ShopCartChangeListener chagneListener = new ShopCartChangeListener() {
        // Called by the adapter when one item's check state changes; it updates the totals
        // incrementally instead of rescanning the cart as getCountPrice does, e.g. checking 3
        // units at price 1 adds 3 to the count and 3 to the goods total.
        @Override
        public void onChange(boolean ischeck, int number, double price, double marketPrice, String serverId, ShopCart mShopCart) {
            if (ischeck) {
                shop_number += number;
                shop_goods_price = BigDecimalUtils.add(shop_goods_price, BigDecimalUtils.mul(price, number));
                shop_market_price = BigDecimalUtils.add(shop_market_price, BigDecimalUtils.mul(marketPrice, number));
                // A serverId equal to THEID changes only the totals and is not added to the
                // selection lists, so it is neither counted by the delete dialog nor sent in an
                // order from here.
                if (!serverId.equals(THEID)) {
                    positionList.add(serverId);
                    listTemp.add(mShopCart);
                    listLocal.remove(mShopCart);
                    // Everything counts as selected once positionList holds as many ids as the
                    // cart has entries, which relies on each id being added only once.
                    if (positionList.size() == listResult.size()) {
                        isAllCheck = true;
                        check_all_image.setImageResource(R.drawable.shop_check_true);
                    }
                }
            } else {
                shop_number -= number;
                shop_goods_price = BigDecimalUtils.sub(shop_goods_price, BigDecimalUtils.mul(price, number));
                shop_market_price = BigDecimalUtils.sub(shop_market_price, BigDecimalUtils.mul(marketPrice, number));
                if (!serverId.equals(THEID)) {
                    // positionList and listTemp are filled in the same order, so the id's index in
                    // positionList is also its item's index in listTemp; removing by that index
                    // keeps the two lists aligned.
                    int where = positionList.indexOf(serverId);
                    // When the id is not selected, only the totals above change; the lists and the
                    // check-all image stay as they are.
                    if (where > -1) {
                        positionList.remove(where);
                        listTemp.remove(where);
                        listLocal.add(mShopCart);
                        isAllCheck = false;
                        check_all_image.setImageResource(R.drawable.shop_check_false);
                    }
                }
            }
            // Shows the exact count; only getCountPrice shortens counts above 99 to 99+.
            jiesuan.setText("结算(" + shop_number + ")");
            shop_goods_price_tv.setText("￥" + String.valueOf(shop_goods_price));
            shop_market_price_tv.setText("￥" + String.valueOf(shop_market_price));
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there;
     * message 1, posted by getShopCartResult, is the only one handled.
     */
    private Handler myHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 判断获取数据是否为空，
            switch (msg.what) {
                case 1:
                    try {
                        // A null list, meaning nothing was stored, takes the empty branch, so
                        // getCountPrice only runs on a non-empty listResult.
                        if (null != listResult && !listResult.isEmpty()) {// 不为空
                            getCountPrice();
                            edit.setVisibility(View.VISIBLE);
                            loading_layout.setVisibility(View.GONE);
                            jiesuan_relative.setVisibility(View.VISIBLE);
                            shop_cart_listview.setVisibility(View.VISIBLE);
                        } else {
                            loading_layout.setVisibility(View.GONE);
                            jiesuan_relative.setVisibility(View.GONE);
                            no_shop_layout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before setListener attaches to them and before the loaded cart is
        // drawn; onResume, which follows onCreate, loads the cart again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        context = this;
        findViewById();
        weidTemp = SharedPreFerencesUtil.getString("weid");
        setListener();
        getShopCartResult();
    }

    /**
     * A no-argument overload of findViewById that binds every view field; it must run before
     * setListener or any method that touches these fields.
     */
    protected void findViewById() {

        edit = (Button) findViewById(R.id.edit);

        shop_cart_listview = (ListView) findViewById(R.id.shop_cart_listview);

        shop_goods_price_tv = (TextView) findViewById(R.id.shop_goods_price);

        shop_market_price_tv = (TextView) findViewById(R.id.shop_market_price);

        jiesuan = (Button) findViewById(R.id.jiesuan);
        check_all_image = (ImageView) findViewById(R.id.check_all_image);
        check_all_text = (TextView) findViewById(R.id.check_all_text);
        delete = (ImageButton) findViewById(R.id.delete);

        price_layout = (LinearLayout) findViewById(R.id.price_layout);
        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
        jiesuan_relative = (RelativeLayout) findViewById(R.id.jiesuan_relative);

        go_to_shop = (ImageView) findViewById(R.id.go_to_shop);

        no_shop_layout = (LinearLayout) findViewById(R.id.no_result_layout);
        btn_left_shopingcar = (Button) findViewById(R.id.btn_left_shopingcar);

        dialog = new Dialog(this, R.style.FullHeightDialog);
    }

    /**
     * Registers this activity for the six buttons, so every tap goes through onClick's switch on
     * the view id.
     */
    protected void setListener() {
        edit.setOnClickListener(this);
        jiesuan.setOnClickListener(this);
        check_all_image.setOnClickListener(this);
        delete.setOnClickListener(this);
        go_to_shop.setOnClickListener(this);
        btn_left_shopingcar.setOnClickListener(this);
        shop_cart_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stores listResult through SharedPreFerencesUtil before closing, as onBackPressed
            // does.
            case R.id.btn_left_shopingcar:
                SharedPreFerencesUtil.setShopCarList(listResult);
                this.finish();
                break;
            case R.id.edit:
                // While isEdit is true the bottom bar is switched back to the price and checkout
                // view; the button then still goes on to the delete checks below.
                if (isEdit) {
                    edit.setText("删除");
                    check_all_text.setVisibility(View.GONE);
                    price_layout.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.GONE);
                    jiesuan.setVisibility(View.VISIBLE);
                }

                // Same preconditions as the delete button: a non-empty cart and at least one
                // selected id, otherwise nothing happens or a prompt is shown.
                if (null == listResult || listResult.isEmpty())
                    return;

                if (positionList.isEmpty()) {
                    ToastUtils.show(context, "请选择要删除的商品");
                    return;
                }
                showConfirm();
                // Sets the adapter's save-number flag and redraws the list; this runs right after
                // the dialog is shown, before the user answers it.
                if (null != mShopCartAdapter) {
                    mShopCartAdapter.setIfSaveNumber(true);
                    mShopCartAdapter.notifyDataSetChanged();
                }
                break;
            // 选择全部
            case R.id.check_all_image:
                // Flips the check-all state and marks every item to match, then getCountPrice
                // rebuilds totals, lists and adapter from those flags, e.g. unchecking all gives a
                // count of 0 and empty selections.
                isAllCheck = !isAllCheck;
                check_all_image.setImageResource(isAllCheck ? R.drawable.shop_check_true : R.drawable.shop_check_false);
                setAllCheckChange(isAllCheck);
                getCountPrice();
                break;
            // 结算
            case R.id.jiesuan:
                // 当商品数量大于零并且订单中商品标记有值
                if (shop_number > 0 && !positionList.isEmpty()) {
                    // listTemp is filled and emptied together with positionList, so getOrder sees
                    // at least one item here.
                    getOrder();
                }
                break;
            // 删除按钮
            case R.id.delete:
                if (null == listResult || listResult.isEmpty())
                    return;
                if (positionList.isEmpty()) {
                    ToastUtils.show(context, "请选择要删除的商品");
                    return;
                }
                showConfirm();
                break;
            // 跳转到主页面
            case R.id.go_to_shop:
                finish();
                break;
        }
    }

    /**
     * 调用接口获取订单号
     */
    private void getOrder() {

        // Builds two parallel comma-separated strings in listTemp order; e.g. ids a and b with
        // counts 2 and 3 give yygid "a,b" and amount "2,3". A single item needs no separators.
        String yygid = "";
        String amount = "";
        if (listTemp.size() == 1) {
            yygid = listTemp.get(0).getYyid();
            amount = StringUtil.intToString(listTemp.get(0).getGoods_number());
        } else {
            for (int i = 0; i < listTemp.size(); i++) {
                if (StringUtil.isBlank(yygid)) {
                    yygid = listTemp.get(i).getYyid();
                    amount = listTemp.get(i).getGoods_number() + "";
                } else {
                    yygid = yygid + "," + listTemp.get(i).getYyid();
                    amount = amount + "," + listTemp.get(i).getGoods_number();
                }
            }
        }

        String ip = NetworkUtil.getIPAddress(this);
        // When NetworkUtil.checkIP rejects the address, a fixed loopback value is sent and signed
        // instead.
        if (!NetworkUtil.checkIP(ip))
            ip = "127.0.0.2";
        // The signature covers the same five values sent below, sign itself excluded; a parameter
        // changed here without the same change in getSign makes the two differ.
        String sign = getSign(yygid, amount, ip);

        RequestParams params = new RequestParams();
        params.put("action", "addcartorder");
        params.put("weid", weidTemp);
        params.put("ip", ip);

        params.put("yygid", yygid);
        params.put("amount", amount);
        params.put("sign", sign);
        RestClient.post("http://shop.example/service/api.ashx", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // getString throws JSONException when a key is missing, which ends the
                            // method in the catch below with no message shown.
                            String code = result.getString("code");
                            if (code.equals("200")) {
                                String state = result.getString("state");
                                final String totalfee = result.getString("totalfee");
                                tradenum = result.getString("tradenum");
                                // The returned sign is not used, but the key must still be
                                // present, since getString throws when it is absent.
                                result.getString("sign");
                                // The first selected item's name is sent to payment as the product
                                // name of the whole order.
                                String prodName = listTemp.get(0).getGoods_name();
                                // State 0 means the order was created; tradenum, totalfee and the
                                // product name must all be non-empty before payment starts.
                                if (state.equals("0")) {
                                    if (TextUtils.isEmpty(tradenum)) {
                                        ToastUtils.show(context, "订单号不存在");
                                    } else if (TextUtils.isEmpty(totalfee)) {
                                        ToastUtils.show(context, "总价格不存在");
                                    } else if (TextUtils.isEmpty(prodName)) {
                                        ToastUtils.show(context, "商品名称不存在");
                                    } else {
                                        // tradenum stays in the field so onResume can pass it to
                                        // PayResultYyAty after ERR_OK; listResult is emptied in
                                        // memory only, and the stored cart is written later by
                                        // onResume's setResult.
                                        WXPayCommon.getInstance(context).startPay(tradenum, totalfee, prodName, "1", null);
                                        listResult.clear();
                                    }
                                } else {
                                    // Any other state ends checkout: states 1 to 3 show a toast
                                    // and other values none, then the unselected items in
                                    // listLocal become the stored cart and the screen closes.
                                    switch (Integer.parseInt(state)) {
                                        case 1:
                                            ToastUtils.TextToast(context, "亲，订单重复提交", 1000);
                                            break;
                                        case 2:
                                            ToastUtils.TextToast(context, "亲，该商品已被抢光", 1000);
                                            break;
                                        case 3:
                                            ToastUtils.TextToast(context, "数据异常，请稍后再试", 1000);
                                            break;
                                    }
                                    listResult.clear();
                                    SharedPreFerencesUtil.setShopCarList(listLocal);
                                    finish();
                                }
                            } else if (code.equals("201")) {
                                // Codes 201 to 203 and unknown codes leave the cart and this
                                // screen as they are.
                                ToastUtils.TextToast(context, "警告：今日参与一元抢购已超过10000元 ，请明天再来玩！一元抢购仅供本平台会员间娱乐，切勿沉迷；抢红包仅供娱乐，不用于盈利目的！平台并不分成或收费！", 1000);
                            } else if (code.equals("202")) {
                                ToastUtils.TextToast(context, "您还不是创客，只能参与10次一元购！立即获取创客身份，任性一元购！", Toast.LENGTH_LONG);
                                // Opens a web page in LoadWebActivity whose address carries the
                                // user's weid.
                                Intent intent = new Intent(context, LoadWebActivity.class);
                                intent.putExtra("webviewurl", "http://shop.example/p/2.aspx?weid=" + weidTemp);
                                startActivity(intent);
                            } else if (code.equals("203")) {
                                ToastUtils.TextToast(context, "您还没有默认收货地址，不能参与一元抢购。请先设置一个默认收货地址!", Toast.LENGTH_LONG);
                                startActivity(new Intent(context, AddAddressActivity.class));
                            } else {
                                ToastUtils.TextToast(context, "订单号获取失败，请稍后再试", 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // A failed request is only logged with its response text; the user sees no
                        // message.
                        LogUtils.e("555555", "lllllklklklkl" + content);
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * LinkedHashMap keeps insertion order, so WXPayCommon.getPaySign always receives action, weid,
     * ip, yygid and amount in this order; keys and values must match the request built in
     * getOrder.
     */
    private String getSign(String yygid, String amount, String ip) {
        Map<String, String> param = new LinkedHashMap<String, String>();
        param.put("action", "addcartorder");
        param.put("weid", weidTemp);
        param.put("ip", ip);
        param.put("yygid", yygid);
        param.put("amount", amount);
        return WXPayCommon.getPaySign(param);
    }

    /**
     * Removes every checked item, walking from the end so that removing index i does not shift
     * items not yet visited. Only unchecked items remain, so the getCountPrice call below yields a
     * count of 0 and empty selections; e.g. removing 2 of 5 items stores the other 3.
     */
    private void deleteData() {
        for (int i = listResult.size() - 1; i >= 0; i--) {
            if (listResult.get(i).isCheck()) {
                listResult.remove(i);
            }
        }
        // An emptied cart swaps the list and bottom bar for the empty-cart layout.
        if (listResult.isEmpty()) {
            edit.setVisibility(View.GONE);
            jiesuan_relative.setVisibility(View.GONE);
            shop_cart_listview.setVisibility(View.GONE);
            no_shop_layout.setVisibility(View.VISIBLE);
        }
        SharedPreFerencesUtil.setShopCarList(listResult);
        getCountPrice();
    }

    /**
     * 计算商品总价格和总数量
     */
    private void getCountPrice() {
        // Recomputes everything from each item's check flag; totals and the three lists are
        // cleared first so nothing from the previous state remains.
        shop_number = 0;
        shop_market_price = 0.0;
        shop_goods_price = 0.0;
        positionList.clear();
        listTemp.clear();
        listLocal.clear();
        for (int i = 0; i < listResult.size(); i++) {
            ShopCart mData = listResult.get(i);
            if (mData.isCheck()) {
                int number = mData.getGoods_number();
                // Each unit is priced with the price and market_price fields, both 1, so both
                // totals equal the selected count; e.g. checked items with 2 and 3 units give 5
                // and display "￥5.0", as String.valueOf of a double keeps ".0".
                shop_goods_price = BigDecimalUtils.add(shop_goods_price, BigDecimalUtils.mul(number, price));
                shop_market_price = BigDecimalUtils.add(shop_market_price, BigDecimalUtils.mul(number, market_price));
                shop_number += number;
                listTemp.add(mData);
                positionList.add(mData.getYyid());
            } else {
                listLocal.add(mData);
            }
        }
        // A new adapter is built on every recompute and given chagneListener, so later check taps
        // adjust the totals set here.
        mShopCartAdapter = new ShopCartAdapter(context, listResult);
        mShopCartAdapter.setListener(chagneListener);
        shop_cart_listview.setAdapter(mShopCartAdapter);

        // 当商品数量大于99时显示99+
        if (shop_number > 99) {
            jiesuan.setText("结算(99+)");
        } else {
            jiesuan.setText("结算(" + shop_number + ")");
        }
        shop_goods_price_tv.setText("￥" + String.valueOf(shop_goods_price));
        shop_market_price_tv.setText("￥" + String.valueOf(shop_market_price));
    }

    /**
     * Unit prices that getCountPrice applies to every selected item; they are not read from the
     * items.
     */
    int market_price = 1;
    int price = 1;

    /**
     * 获取本地购物车数据
     */
    private void getShopCartResult() {
        // The new list is replaced at once by the stored list, which may be null; the handler
        // checks for that.
        listResult = new ArrayList<ShopCart>();
        listResult = SharedPreFerencesUtil.getShopCarList();
        Message message = new Message();
        message.what = 1;
        // Only the number 1 is sent; the Message above just carries it, and handleMessage runs on
        // a later turn of the main thread's loop.
        myHandle.sendEmptyMessage(message.what);
    }

    private void delecteShopCart(String param) {
    }

    /**
     * 选择全部的状态
     *
     * @param isCheck 是否为选中状态
     */
    private void setAllCheckChange(boolean isCheck) {
        // Only the flags change here; callers must run getCountPrice afterward so totals,
        // selections and adapter follow.
        for (int i = 0, size = listResult.size(); i < size; i++) {
            listResult.get(i).setCheck(isCheck);
        }
    }

    /**
     * 删除购物车商品对话框
     */
    private void showConfirm() {
        // A fresh view is inflated on each opening and replaces the dialog content, so the
        // listeners below belong only to this opening; the message shows the number of selected
        // ids.
        dialogView = LayoutInflater.from(this).inflate(R.layout.shop_cart_delete_dialog, null);
        TextView tv = (TextView) dialogView.findViewById(R.id.mesText);
        tv.setText("您是否要删除这" + positionList.size() + "种商品?");
        dialogView.findViewById(R.id.backups_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm removes the items whose check flag is set, then closes the dialog.
                deleteData();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.backups_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
        // The window size is applied after show(); e.g. a 1080 × 1920 display gives an 864 × 576
        // dialog.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        dialogParams = dialog.getWindow().getAttributes();
        dialogParams.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕宽度0.8
        dialogParams.height = (int) (d.getHeight() * 0.3);

        dialog.getWindow().setAttributes(dialogParams);
    }

    /**
     * Runs for any returning activity, whatever the request or result code, resets the bottom bar
     * to checkout mode and reloads the cart; Android calls it before onResume, so onResume
     * overwrites the isEdit value set here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        isEdit = false;
        check_all_text.setVisibility(View.GONE);
        price_layout.setVisibility(View.VISIBLE);
        delete.setVisibility(View.GONE);
        jiesuan.setVisibility(View.VISIBLE);

        getShopCartResult();
    }

    /**
     * Stores listResult before closing instead of calling super.
     */
    @Override
    public void onBackPressed() {
        SharedPreFerencesUtil.setShopCarList(listResult);
        finish();
    }


    /**
     * Acts once on a payment result left in GisApplication.errCode, resetting it to 255 so the
     * next resume skips the switch. finish() does not end this method, so setResult and the reload
     * below still run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        switch (GisApplication.errCode) {
            // Cancel and error both close the screen and keep only the unselected items as the
            // stored cart.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.show(context, "取消订单");
                GisApplication.errCode = 255;
                this.finish();
                setResult();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtils.show(context, "支付错误");
                GisApplication.errCode = 255;
                this.finish();
                setResult();
                break;
            // Success opens PayResultYyAty with the order number kept by getOrder.
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.show(context, "支付成功");
                GisApplication.errCode = 255;
                Intent intent = new Intent(this, PayResultYyAty.class);
                intent.putExtra("tradenum", tradenum);
                startActivity(intent);
                this.setResult();
                this.finish();
                break;
            default:
                break;
        }

        // Runs on every resume, including the one right after onCreate, so the cart is loaded
        // twice when the screen first opens.
        isEdit = true;
        check_all_text.setVisibility(View.GONE);
        price_layout.setVisibility(View.VISIBLE);
        delete.setVisibility(View.GONE);
        jiesuan.setVisibility(View.VISIBLE);
        getShopCartResult();
    }

    /**
     * Ends a checkout by clearing the in-memory cart and storing listLocal, the items that were
     * not selected, as the new cart; the edit button is hidden only when every item had been
     * selected.
     */
    private void setResult() {
        listResult.clear();
        if (isAllCheck) {// 点击结算后所有商品是选中的，将结算后的商品数据清除，如果不是选中全部状态，将未结算的商品数据保存下来
            edit.setVisibility(View.GONE);
        }
        SharedPreFerencesUtil.setShopCarList(listLocal);
    }
}
