/*
 * Stand-in for Fabric's Kit (Fabric is not served by any registry): a plug-in Fabric starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
