// Stand-in of the host platform.
package gama.core.util;

import java.util.LinkedHashMap;

public class GamaMap<K, V> extends LinkedHashMap<K, V> {}
