// Stand-in for Fabric (io.fabric.sdk.android), not served here: the base of the kits that
// Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
