/*
 * Builds an Event from a name and a plain object map, stamping the current time in milliseconds
 * and converting up to 10 supported values into PropertyValue entries. attach places the event in
 * a Context under a Node of the given name, creating and adding that node when none matches.
 */
package app.telemetry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrackedEvent extends Event implements Traceable 
{
	public TrackedEvent(String name, Map<String, Object> props) 
	{
		super();
		
		setName(name);
		setTimestamp(System.currentTimeMillis());
		// An empty props map leaves properties null, and a null props throws NullPointerException
		// here.
		if (props.size() > 0) 
		{
			setProperties(toPropertyMap(props));
		}
		// A freshly built Event holds acc 0, so this sets acc to 1 and marks it present.
		setAcc((acc > 0) ? (acc) : 1);
	}

	/**
	 * Converts at most 10 supported values (strings and numbers) into property values.
	 */
	private HashMap<String, PropertyValue> toPropertyMap(Map<String, Object> props) 
	{
		PropertyValue v = null;
		
		Iterator<Map.Entry<String, Object>> it = props.entrySet().iterator();
		HashMap<String, PropertyValue> map = new HashMap<String, PropertyValue>();
		for (int i = 0; i < 10 && it.hasNext(); i++) 
		{
			Map.Entry<String, Object> e = it.next();
			v = new PropertyValue();
			
			final Object value = e.getValue();
			if (value instanceof String) 
			{
				v.setString((String) value);
			} 
			else if (value instanceof Long) 
			{
				v.setLong((Long) value);
			} 
			else if (value instanceof Integer) 
			{
				v.setLong((Integer) value);
			} 
			else if (value instanceof Float) 
			{
				// Floating values are truncated toward zero by longValue, so 2.9 becomes 2.
				v.setLong(((Float) value).longValue());
			} 
			else if (value instanceof Double) 
			{
				v.setLong(((Double) value).longValue());
			}
			
			if (v.isSetValue()) 
			{
				map.put(e.getKey(), v);
			} 
			else 
			{
				// An entry rejected by isSetValue is dropped, and undoing the increment means only
				// kept entries count toward the limit of 10.
				i--;
			}
		}
		return map;
	}

	@Override
	public void attach(Context ctx, String name) 
	{
		Node node = null;
		if (ctx.size() > 0) {
			for (Node n : ctx.getNodes()) {
				// The first node with a matching name wins.
				if (name.equals(n.getName())) {
					node = n;
					break;
				}
			}
		}
		if (node == null) {
			node = new Node();
			node.setName(name);
			ctx.add(node);
		}
		node.accept(this);
	}
}
