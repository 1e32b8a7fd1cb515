/*
 * Starts the in-app purchase for SKU_PLUS as soon as it is created, with no layout of its own. It
 * finishes once the billing callback reports back or the launch throws.
 */
package com.calderen.flashnotification2;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.BillingService;
import com.calderen.flashnotification2.iab.Base64;

/**
 * 유료버전 구매 : 스토어가 구매를 알려준 경우에만 I02(구매시간) 와 I01(I02 의 Base64) 를 저장한다.
 */
public class ActivityPaid extends Activity implements BillingService.OnPurchaseFinishedListener {
	private static final String SKU_PLUS = "flash_notification_plus";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new BillingService(this).launchPurchaseFlow(SKU_PLUS, this);
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
			finish();
		}
	}

	@Override
	public void onPurchaseFinished(boolean purchased, long purchaseTime) {
		if (purchased) {
			SettingInfo setting = SettingInfo.getInstance(getApplicationContext());
			String paidTime = String.valueOf(purchaseTime);
			setting.setInfo("I02", paidTime);
			// I01 is the Base64 of I02's bytes in the platform default charset, so both keys must
			// be written together.
			setting.setInfo("I01", Base64.encode(paidTime.getBytes()));
			setting.refreshInfo();
			MyException.showToastMsg(this, R.string.title_version);
		} else {
			MyException.showToastMsg(this, R.string.alert_pre_ver_content);
		}
		finish();
	}
}
