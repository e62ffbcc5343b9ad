/*
 * Subclasses the Umeng Weibo share callback activity and adds no behavior.
 */
package com.dallelin.flowercare;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
