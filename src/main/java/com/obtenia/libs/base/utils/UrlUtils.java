/*
 * Declares an empty utility class; it holds no fields or methods.
 */
package com.obtenia.libs.base.utils;

public class UrlUtils {
}
