// Stand-in for Fabric's Kit (not served for this build): a component started by Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
