/*
 * Empty subclass of JCommonService that inherits all of its behaviour unchanged.
 */
package com.ixrinex.sphapp.third;

import cn.jpush.android.service.JCommonService;

public class PushService  extends JCommonService {
}
