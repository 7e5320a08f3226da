/*
 * An empty BaseFragmentActivity subclass with no members of its own.
 */
package com.samsung.smarthome.refrigerator.mirroring;

import com.samsung.smarthome.refrigerator.activity.BaseFragmentActivity;

public class WiFiDirectActivity extends BaseFragmentActivity {

}
