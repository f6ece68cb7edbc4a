/*
 * Declares an empty final class that holds no fields and no methods.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

@SuppressWarnings("ALL")
public final class ActivityState {
}
