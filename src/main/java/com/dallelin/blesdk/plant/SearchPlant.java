package com.dallelin.blesdk.plant;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.blesdk.http.SdkHttp;
import com.dallelin.blesdk.http.StringCallBack;

public class SearchPlant {

	/**
	 * 搜索植物
	 * @param lang	语言
	 * @param alias 查询植物关键字
	 * @param count	请求参数 count
	 * @param limit	请求参数 limit
	 * @param callBack	查询回调
	 */
	public void searchPlant(String lang, String alias, int count, int limit, StringCallBack callBack){
		// All arguments are sent unchanged, null included; count and limit are not range-checked.
		JSONObject params = new JSONObject();
		params.put("lang",lang);
		params.put("alias",alias);
		params.put("count",count);
		params.put("limit",limit);
		SdkHttp.post("pkb","GET","plant/alias",params,callBack);
	}
}
