/*
 * Stand-in for the AMap search SDK: the exception its requests declare. The stand-in never throws
 * it; the app catches it around every request.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
}
