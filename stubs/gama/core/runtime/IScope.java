// Stand-in of the host platform.
package gama.core.runtime;

public interface IScope {

	/** The element an iterator operator's expression reads. */
	Object getEach();

	void setEach(Object each);

	/** Distance between two agents. */
	double distance(Object a, Object b);
}
