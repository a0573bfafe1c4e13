// Stand-in for Mekanism's IContentsListener: told when a tank's contents change.
package mekanism.api;

@FunctionalInterface
public interface IContentsListener {
    void onContentsChanged();
}
