/*
 * Holds two boxed false flags; IS_DEBUG is the same object as DEBUG_FLAG.
 */
package com.valrevio.news;

public final class DebugFlags {
    public static final Boolean DEBUG_FLAG = Boolean.valueOf(false);
    public static final Boolean IS_DEBUG = DEBUG_FLAG;
}
