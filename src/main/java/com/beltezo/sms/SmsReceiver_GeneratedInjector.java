/*
 * Declares one method that takes an SmsReceiver to have its members injected.
 */
package com.beltezo.sms;

public interface SmsReceiver_GeneratedInjector {
  void injectSmsReceiver(SmsReceiver smsReceiver);
}
