/*
 * Checks how TrackedEvent turns a plain map into typed properties, how it files itself into a
 * Context by node name, and how SourceKind looks up a kind from its code.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TrackedEventTest
{
	@Test
	public void buildTurnsSupportedValuesIntoProperties()
	{
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("s", "tv");
		props.put("i", 3);
		props.put("f", -1.7f);
		props.put("d", 2.9);
		props.put("x", new Object());
		TrackedEvent event = new TrackedEvent("open", props);
		// Of the five entries, only the four of supported types are kept; the plain Object is
		// dropped.
		assertEquals(4, event.getPropertiesSize());
		assertEquals("tv", event.getProperties().get("s").getFieldValue());
		assertEquals(3L, event.getProperties().get("i").getFieldValue());
		// Floats and doubles become longs by truncation toward zero: -1.7 gives -1 and 2.9 gives
		// 2.
		assertEquals(-1L, event.getProperties().get("f").getFieldValue());
		assertEquals(2L, event.getProperties().get("d").getFieldValue());
		assertFalse(event.getProperties().containsKey("x"));
	}

	@Test
	public void attachFilesEventsUnderNamedNodes()
	{
		Context ctx = new Context();
		TrackedEvent a = EventSchemesTest.event(), b = EventSchemesTest.event(), c = EventSchemesTest.event();
		a.attach(ctx, "ui");
		b.attach(ctx, "net");
		c.attach(ctx, "ui");
		// Three attaches under two names make two nodes. The second "ui" event joins the first
		// node, and nodes keep first-seen order.
		assertEquals(2, ctx.size());
		assertEquals(Arrays.asList(a, c), ctx.getNodes().get(0).events);
		assertEquals("net", ctx.getNodes().get(1).getName());
	}

	@Test
	public void sourceKindCodesMapBothWays()
	{
		for (SourceKind kind : SourceKind.values())
		{
			assertSame(kind, SourceKind.fromCode(kind.getValue()));
		}
		// Code 0 belongs to no kind, so the lookup returns null.
		assertNull(SourceKind.fromCode(0));
	}
}
