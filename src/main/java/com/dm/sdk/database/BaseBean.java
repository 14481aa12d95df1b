/*
 * Common supertype that lets AdCache accept both record kinds.
 */
package com.dm.sdk.database;

public class BaseBean {
}
