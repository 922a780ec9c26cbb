// Stand-in of the host platform.
package gama.core.util;

public interface IAddressableContainer extends IContainer {}
