/*
 * Checks the node set's listing and lookups: the no-argument run prints one tab-separated line per
 * node, and the set gives null for an id it does not know.
 */
package org.telnebex.node.ip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.telnebex.Nodes;
import org.telnebex.TelneBexPlugin;

class TelneBexNodeSetFactoryTest {

	@Test
	void theStartListsEveryNodeOfTheSetWithItsCategory() {
		final List<String> lines = Nodes.run();
		// Exactly 13 lines are expected; on failure the message shows them all.
		assertEquals(13, lines.size(), String.join("\n", lines));
		for (final String line : lines) {
			final String[] f = line.split("\t");
			// Each line's fields are a short name, a category under /community/telnebex/, and a
			// full name that ends in that short name.
			assertTrue(f[2].endsWith("." + f[0]) && f[1].startsWith("/community/telnebex/"), line);
		}
		// The start stops the plug-in at the end.
		assertNull(TelneBexPlugin.getDefault());
	}

	@Test
	void anUnknownIdHasNoFactoryAndNoCategory() {
		final TelneBexNodeSetFactory set = new TelneBexNodeSetFactory();
		assertNull(set.getNodeFactory("org.telnebex.NoSuchFactory"));
		assertNull(set.getCategoryPath("org.telnebex.NoSuchFactory"));
	}
}
