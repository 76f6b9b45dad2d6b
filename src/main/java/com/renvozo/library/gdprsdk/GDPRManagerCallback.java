/*
 * Empty final class declaring no fields or methods, only the implicit constructor.
 */
package com.renvozo.library.gdprsdk;

public final class GDPRManagerCallback {

}
