/*
 * Declares an empty final class with no fields or methods.
 */
package com.beltezo;

public final class MyMoneyApp_ComponentTreeDeps {
}
