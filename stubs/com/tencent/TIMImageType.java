/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

/**
 * The SDK stores the ordinal: Original 0, Thumb 1, Large 2.
 */
public enum TIMImageType {
    Original, Thumb, Large
}
