/*
 * Receives WeChat SDK callbacks. onCreate registers an IWXAPI client and passes the launching
 * intent to handleIntent, which calls back into onResp. A login (SendAuth) response is rebroadcast
 * inside the app's own package as LOGIN_WECHAT, carrying the error code and auth code, and then
 * the activity closes. Every other response goes to the parent callback activity.
 */
package com.dallelin.flowercare.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    private IWXAPI wxApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        //处理intent,自动回调
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp wxresp = (SendAuth.Resp) resp;

            Log.d("WXEntryActivity", "wxresp.code received");
            Intent i = new Intent();
            i.setAction("com.dallelin.flowercare.LOGIN_WECHAT");
            // Setting the package limits the broadcast, and the auth code it carries, to receivers
            // in this app.
            i.setPackage(getPackageName());
            i.putExtra("errCode", wxresp.errCode);//错误码
            i.putExtra("code", wxresp.code);//授权凭证
            this.sendBroadcast(i);
            finish();
        } else {
            super.onResp(resp);

        }
    }
}
