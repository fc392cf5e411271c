// Stand-in for Fabric's Kit base class (io.fabric.sdk.android), which the registry does not serve.
package io.fabric.sdk.android;

public abstract class Kit {
}
