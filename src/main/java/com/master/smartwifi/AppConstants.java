/*
 * Empty final class with no constants, fields or methods.
 */
package com.master.smartwifi;

public final class AppConstants {
}
