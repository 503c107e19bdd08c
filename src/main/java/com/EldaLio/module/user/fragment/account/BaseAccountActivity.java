/*
 * Shows one text screen whose content depends on the showingType extra: 3 gives the
 * customer-service text, and anything else gives the account page with the current user name.
 */
package com.EldaLio.module.user.fragment.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.utils.MResources;

/**
 * The float menu's pages: showingType 1 is the account centre, 3 the customer-service page.
 */
public class BaseAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view are found by name through MResources; getIdentifier returns 0 for a
        // name it cannot find.
        setContentView(MResources.getLayoutId(this, "l_account_activity"));
        TextView text = findViewById(MResources.getId(this, "l_account_text"));
        // When the extra is missing it defaults to 1, so only an explicit 3 selects the
        // customer-service text.
        if (getIntent().getIntExtra("showingType", 1) == 3) {
            text.setText("客服中心");
        } else {
            // This is null until a 1001 login result has passed through LSDK.send, which is why
            // the page then shows the not-logged-in text.
            LoginDao loginDao = LSDK.getInstance().getLoginDao();
            text.setText("账户中心\n当前账号：" + (loginDao == null ? "未登录" : loginDao.getUserName()));
        }
    }
}
