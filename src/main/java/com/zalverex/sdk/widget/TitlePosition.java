/*
 * Source-retained int constants for a title's horizontal position. @IntDef makes lint check that
 * annotated ints take these values, and flag = true lets lint accept them combined with bitwise
 * operators.
 */
package com.zalverex.sdk.widget;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef(flag = true,
        value = {
                TitlePosition.POSITION_LEFT,
                TitlePosition.POSITION_MIDDLE,
                TitlePosition.POSITION_RIGHT
        })
public @interface TitlePosition {
    int POSITION_LEFT = 0x00000011;

     int POSITION_MIDDLE = 0x00000012;

    int POSITION_RIGHT = 0x00000013;
}
