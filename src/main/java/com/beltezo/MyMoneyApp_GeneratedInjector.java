/*
 * Declares the method a component implements to inject MyMoneyApp.
 */
package com.beltezo;

public interface MyMoneyApp_GeneratedInjector {
  void injectMyMoneyApp(MyMoneyApp application);
}
