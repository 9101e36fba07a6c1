package app.telemetry;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of named nodes that events are filed under.
 */
public class Context
{
	private final List<Node> nodes = new ArrayList<Node>();

	public int size()
	{
		return this.nodes.size();
	}

	public List<Node> getNodes()
	{
		// The live list, not a copy; changes made through it change this context.
		return this.nodes;
	}

	public void add(Node node)
	{
		this.nodes.add(node);
	}
}
