/*
 * Confirmation screen shown after a payment, displaying the amount from the "price" extra or else
 * the "rechargeMoney" extra. One button opens MyOrderActivity with the price and the other opens
 * HomeActivity, and neither finishes this screen. The back key posts a LinkPageEvent and then
 * still gets default handling.
 */
package com.evlato.weiqstore.ui.screens.pay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.control.apps.event.LinkPageEvent;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.screens.HomeActivity;
import com.evlato.weiqstore.ui.screens.myOrders.MyOrderActivity;

public class PaySuccessActivity extends AppCompatActivity {

    /**
     * Both are intent extras read in onCreate; price takes precedence when the amount is
     * displayed.
     */
    private String rechargeMoney,price;

    private TextView moneyText;
    private Button finishButton, homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pay_success);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("订单支付成功");

        rechargeMoney  = getIntent().getStringExtra("rechargeMoney");
        price = getIntent().getStringExtra("price");

        moneyText = (TextView) findViewById(R.id.tv_money);
        finishButton = (Button) findViewById(R.id.btn_finish);
        homeButton = (Button) findViewById(R.id.btn_return_home);


        // A non-null price wins and rechargeMoney is shown otherwise; if both are missing, the
        // text reads "null".
        if(price!= null){
            moneyText.setText("" + price);

        }else{
            moneyText.setText("" + rechargeMoney);
        }

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaySuccessActivity.this, MyOrderActivity.class);
                // price is forwarded as is, so a null price reaches the orders screen as a null
                // extra.
                intent.putExtra("price",price);
                startActivity(intent);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaySuccessActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

    }

    //监听安卓返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The event is posted first, and super.onKeyDown still runs afterwards, so the default
            // back handling also happens instead of being replaced.
            EventDispatcher.postEvent(new LinkPageEvent("shwo page", ""));
        }
        return super.onKeyDown(keyCode, event);
    }



}
