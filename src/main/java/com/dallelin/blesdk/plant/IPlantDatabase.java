package com.dallelin.blesdk.plant;

import com.dallelin.blesdk.http.StringCallBack;

/**
 * 植物知识库
 */
public interface IPlantDatabase {

    /**
     * 搜索植物
     *
     * @param language     语言
     * @param relatedWords 查询植物关键字
     * @param count        请求参数 count
     * @param limit        请求参数 limit
     * @param callBack     查询回调
     */
    void searchPlant(String language, String relatedWords, int count, int limit, StringCallBack callBack);
}
