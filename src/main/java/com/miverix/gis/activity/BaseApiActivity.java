/*
 * Turns the network library's ApiCallback results into two abstract hooks that always run on the
 * UI thread through runOnUiThread. Subclasses can therefore update views in onCallApiSuccess and
 * onCallApiFailure whatever thread the request reports on.
 */
package com.miverix.gis.activity;

import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;

public abstract class BaseApiActivity extends BaseActivity implements ApiCallback {
	@Override
	public void onComplete(final AbstractHttpRequest request, final Object result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onCallApiSuccess(request, result);
			}
		});
	}

	@Override
	public void onFailure(final AbstractHttpRequest request, final BaseException exception) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onCallApiFailure(request, exception);
			}
		});
	}

	public abstract void onCallApiFailure(AbstractHttpRequest request, BaseException e);

	public abstract void onCallApiSuccess(AbstractHttpRequest request, Object result);

}
