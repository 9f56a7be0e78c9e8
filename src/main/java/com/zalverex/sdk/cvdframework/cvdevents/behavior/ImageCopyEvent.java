/*
 * Empty class with no fields, so an instance carries nothing but its type.
 */
package com.zalverex.sdk.cvdframework.cvdevents.behavior;

public class ImageCopyEvent {
}
