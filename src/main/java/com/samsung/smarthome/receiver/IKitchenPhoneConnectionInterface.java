/*
 * Declares a single no-argument, void callback that implementers must provide.
 */
package com.samsung.smarthome.receiver;

public interface IKitchenPhoneConnectionInterface {
  void onNoDeviceExisting();
}
