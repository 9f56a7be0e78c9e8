/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

public enum TIMElemType {
    Text, Image, Face, Custom, GroupTips, GroupSystem, ProfileTips, SNSTips
}
