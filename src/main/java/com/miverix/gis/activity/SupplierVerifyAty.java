/*
 * Shows the review progress of one supplier goods item as a flow image chosen by the numeric
 * status in the "state" intent extra. When the status is 6, it also shows a panel with the
 * "remark" extra. Only the top-bar return image handles clicks, and it closes the screen.
 */
package com.miverix.gis.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.gis.R;

public class SupplierVerifyAty extends BaseActivity implements View.OnClickListener
{
    private String state;

    private String remark;

    private ImageView set_return_image, supplier_verify_img;

    private TextView topbar_tv, sup_verify_remark;

    private LinearLayout topBar, sup_verify_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.supplier_verify);

        // Both extras are set by SupplierListAty.onItemClick from the tapped row. The state extra
        // must be a decimal integer string, because initView parses it.
        state = getIntent().getStringExtra("state");
        remark = getIntent().getStringExtra("remark");

        // Must come after setContentView, because the head views are looked up inside the inflated
        // supplier_verify_head layout.
        changeTitleData("审核流程", View.VISIBLE);

        initView();
    }

    private void initView()
    {
        supplier_verify_img = (ImageView) findViewById(R.id.supplier_verify_img);
        sup_verify_remark = (TextView) findViewById(R.id.sup_verify_remark);
        sup_verify_ll = (LinearLayout) findViewById(R.id.sup_verify_ll);

        // 按审核状态显示对应的流程图，状态 6 另外显示备注
        switch (Integer.parseInt(state))
        {
            case 1:
                supplier_verify_img.setImageResource(R.drawable.verify1);
                break;
            case 2:
                supplier_verify_img.setImageResource(R.drawable.verify2);
                break;
            case 3:
                supplier_verify_img.setImageResource(R.drawable.verify3);
                break;
            case 4:
                supplier_verify_img.setImageResource(R.drawable.verify4);
                break;
            case 5:
                supplier_verify_img.setImageResource(R.drawable.verify5);
                break;
            case 6:
                supplier_verify_img.setImageResource(R.drawable.verify6);
                // The remark panel becomes visible only in this case. For any other status it
                // keeps the visibility set in the layout.
                sup_verify_ll.setVisibility(View.VISIBLE);
                sup_verify_remark.setText(remark);
                break;
            // Reached for any parsed number outside 1 to 6. It sets a fixed icon as the view
            // background rather than as the image.
            default:
                supplier_verify_img.setBackgroundResource(R.drawable.offline_icon);
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the return image is registered with this listener, so other ids never arrive here.
        switch (v.getId())
        {
        // 返回
            case R.id.set_return_image:
                finish();
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * 设置标题
     * 
     * @param titleTxt
     * @param visibility
     */
    public void changeTitleData(String titleTxt, int visibility)
    {
        topBar = (LinearLayout) findViewById(R.id.supplier_verify_head);
        set_return_image = (ImageView) topBar.findViewById(R.id.set_return_image);
        set_return_image.setVisibility(visibility);
        set_return_image.setOnClickListener(this);

        topbar_tv = (TextView) topBar.findViewById(R.id.topbar_tv);
        topbar_tv.setText(titleTxt);
    }
}
