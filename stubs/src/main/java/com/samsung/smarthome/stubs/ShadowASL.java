// Stands in for the native licence library behind com.sec.swc.ASL (a Robolectric shadow, registered in
// src/test/resources/robolectric.properties). There is no licence here, so the check keeps refusing: in()
// hands out no cookie, and SL_init takes its refusal path.
package com.samsung.smarthome.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.sec.swc.ASL", isInAndroidSdk = false)
public class ShadowASL {

	/** The licence cookie: 0, none (a granted licence would give a positive one). */
	@Implementation
	protected static int in() {
		return 0;
	}
}
