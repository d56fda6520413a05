/*
 * An activity that joins the shared activity stack when created, leaves it when destroyed, and
 * routes QuitApp to the ad service singleton.
 */
package com.pririzo.admob;

import android.os.Bundle;

import com.hgw.kjj.ydfkv;
import com.pririzo.AppActivity;
import com.pririzo.util.ActivityStackManager;

public class AdmobAppActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		ActivityStackManager.getInstance().pushActivity(this);
		ydfkv.r(this);
    }
	@Override
	public void QuitApp() {
		AdmobAdService.getInstance().QuitApp();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pop pairs with the push in onCreate, so the stack drops this activity once it is
		// destroyed.
		ActivityStackManager.getInstance().popActivity(this);
	}
}
