// Stands in for the network library's com.sea_monster.network.ApiCallback: how a request reports its outcome.
package com.sea_monster.network;

import com.sea_monster.exception.BaseException;

public interface ApiCallback {
	void onComplete(AbstractHttpRequest request, Object result);

	void onFailure(AbstractHttpRequest request, BaseException exception);
}
