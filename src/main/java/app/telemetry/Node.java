package app.telemetry;

import java.util.ArrayList;
import java.util.List;

/**
 * A named node of a context, holding the events filed under it in arrival order.
 */
public class Node
{
	private String name;
	/**
	 * Package-visible and mutable; accept only appends, keeping arrival order and allowing
	 * duplicates.
	 */
	final List<Traceable> events = new ArrayList<Traceable>();

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void accept(Traceable event)
	{
		this.events.add(event);
	}
}
