/*
 * Drives the teaching module node through its window: a background task runs the node while the
 * test polls for the window, replays clicks and key releases through the event dispatcher on the
 * Swing thread, then clicks File > Exit so the run ends and returns its table. Objects come from a
 * CSV of boxes and image paths, and the class column the node appends is checked row by row. Other
 * tests cover the image panel's centred first paint and the errors raised before any window opens.
 */
package org.telnebex.node.mime.teaching;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telnebex.Nodes;

class TeachingModuleNodeModelTest {

	/**
	 * Maps each setting the node expects to a column of the objects table; args puts these right
	 * after the factory name.
	 */
	private static final String[] COLUMNS = {"xStart=x", "yStart=y", "width=w", "height=h", "path=path"};

	/** Objects r1, r2 on image a (side by side), r3, r4 on image b; the first column "name". */
	private static String table(final File dir, final String r2name, final String r2width) throws Exception {
		final String a = Nodes.tiff(dir, "a.tif", 4, new int[16]), b = Nodes.tiff(dir, "b.tif", 4, new int[16]);
		return Nodes.file(dir, "objects.csv", "RowID,name:string,x:int,y:int,w:int,h:int,path:string",
				"r1,n1,0,0,1,1," + a, "r2," + r2name + ",2,0," + r2width + ",1," + a, "r3,n3,0,0,1,1," + b,
				"r4,n4,0,2,1,1," + b);
	}

	private static String[] args(final String csv, final String... more) {
		// Two slots beyond the settings: the factory name first and the CSV path last.
		final String[] a = new String[COLUMNS.length + more.length + 2];
		a[0] = "TeachingModuleNodeFactory";
		System.arraycopy(COLUMNS, 0, a, 1, COLUMNS.length);
		System.arraycopy(more, 0, a, 1 + COLUMNS.length, more.length);
		a[a.length - 1] = csv;
		return a;
	}

	/** What the image panel gets when the user releases a key. */
	private static void key(final int code) {
		// A fresh panel stands as the event source, with zero time and modifiers and no key char.
		EventDispatcher.getInstance().setClassName(new KeyEvent(new JPanel(), KeyEvent.KEY_RELEASED, 0, 0, code,
				KeyEvent.CHAR_UNDEFINED));
	}

	/** Runs the node while the user classifies in its window, then chooses File > Exit. */
	private static List<String> classify(final String csv, final Runnable user) throws Exception {
		// The node runs until its window is exited, so it runs off the test thread and the future
		// collects its output lines.
		final CompletableFuture<List<String>> run = CompletableFuture.supplyAsync(() -> Nodes.run(args(csv,
				"newColName=class")));
		JFrame frame = null;
		// Polls every 50 ms for a showing frame with the manager's title, failing after 20
		// seconds.
		for (long end = System.currentTimeMillis() + 20000; frame == null; Thread.sleep(50)) {
			for (final Frame f : Frame.getFrames()) {
				if (f.isShowing() && Manager.TITLE.equals(f.getTitle())) {
					frame = (JFrame) f;
				}
			}
			if (System.currentTimeMillis() > end) {
				fail("no window " + Manager.TITLE);
			}
		}
		// The first item of the first menu must be File > Exit, since clicking it is what ends the
		// run.
		final JMenuItem exit = frame.getJMenuBar().getMenu(0).getItem(0);
		assertEquals("File > Exit", frame.getJMenuBar().getMenu(0).getText() + " > " + exit.getText());
		try {
			SwingUtilities.invokeAndWait(user);
		} finally {
			// Exit is clicked even when the user steps throw, so the node's run and its window do
			// not outlive a failed test.
			SwingUtilities.invokeAndWait(exit::doClick);
		}
		return run.get(20, TimeUnit.SECONDS);
	}

	@Test
	void theClassesAssignedInTheWindowReachTheOutputColumnAfterExit(@TempDir final File dir) throws Exception {
		final List<String> lines = classify(table(dir, "n2", "1"), () -> {
			final EventDispatcher d = EventDispatcher.getInstance();
			// r1, Ctrl-click r2, G: both GOOD; a plain click on r2 alone, B: r2 BAD.
			d.fireImageMouseClicked(1, 1, false);
			d.fireImageMouseClicked(3, 1, true);
			key(KeyEvent.VK_G);
			d.fireImageMouseClicked(3, 1, false);
			key(KeyEvent.VK_B);
			// r2 still ends BAD after X.
			key(KeyEvent.VK_X);
			// Image b from the list: r3 stays unclassified, r4 BAD.
			((JList<?>) d.getImageListModel().getImagesList()).setSelectedIndex(1);
			d.fireImageMouseClicked(1, 3, false);
			key(KeyEvent.VK_B);
		});
		assertEquals(List.of("# output port 0", "RowID,name:string,x:int,y:int,w:int,h:int,path:string,class:string"),
				lines.subList(0, 2));
		// Port header, column spec, then one line per input row in input order.
		assertEquals(6, lines.size(), String.join("\n", lines));
		final String[] expected = {"GOOD", "BAD", "", "BAD"};
		for (int r = 0; r < 4; r++) {
			assertTrue(lines.get(r + 2).startsWith("r" + (r + 1) + ","), lines.get(r + 2));
			// Field 7 is the appended class; the -1 limit keeps a trailing empty field for an
			// unclassified row.
			assertEquals(expected[r], lines.get(r + 2).split(",", -1)[7], lines.get(r + 2));
		}
	}

	@Test
	void aRowWithAMissingFirstCellGetsAMissingClassAndTheLaterRowsKeepTheirOwn(@TempDir final File dir)
			throws Exception {
		final List<String> lines = classify(table(dir, "?", "1"), () -> {
			final EventDispatcher d = EventDispatcher.getInstance();
			// r1 G, r2 B on image a; r3 G, r4 B on image b.
			d.fireImageMouseClicked(1, 1, false);
			key(KeyEvent.VK_G);
			d.fireImageMouseClicked(3, 1, false);
			key(KeyEvent.VK_B);
			((JList<?>) d.getImageListModel().getImagesList()).setSelectedIndex(1);
			d.fireImageMouseClicked(1, 1, false);
			key(KeyEvent.VK_G);
			d.fireImageMouseClicked(1, 3, false);
			key(KeyEvent.VK_B);
		});
		// r2 ends with a missing class although B was pressed on it, while r3 and r4 on the other
		// image keep theirs.
		final String[] expected = {"GOOD", "?", "GOOD", "BAD"};
		for (int r = 0; r < 4; r++) {
			assertEquals(expected[r], lines.get(r + 2).split(",", -1)[7], lines.get(r + 2));
		}
	}

	@Test
	void anObjectWithAMissingSizeIsListedButNeitherDrawnNorHit(@TempDir final File dir) throws Exception {
		final List<String> lines = classify(table(dir, "n2", "?"), () -> {
			final EventDispatcher d = EventDispatcher.getInstance();
			// r1 G; a click on r2's place hits nothing, so B classifies nothing.
			d.fireImageMouseClicked(1, 1, false);
			key(KeyEvent.VK_G);
			// The same click at (3, 1) hit r2 when its width was 1.
			d.fireImageMouseClicked(3, 1, false);
			key(KeyEvent.VK_B);
		});
		assertEquals(6, lines.size(), String.join("\n", lines));
		assertEquals("GOOD", lines.get(2).split(",", -1)[7]);
		assertTrue(lines.get(3).startsWith("r2,n2,2,0,?,1,"), lines.get(3));
		assertEquals("", lines.get(3).split(",", -1)[7]);
	}

	@Test
	void theFirstPaintDrawsTheImageAtTheCentredOffsetThatClicksUse(@TempDir final File dir) {
		final ImageModel model = new ImageModel();
		final JPanel parent = new JPanel();
		parent.setPreferredSize(new Dimension(10, 10));
		model.setParent(parent);
		// changeImage takes the path that Nodes.tiff returns for a 2x2 all-zero image.
		model.changeImage(Nodes.tiff(dir, "black.tif", 2, new int[4]));
		final JPanel panel = model.getImagePanel();
		// The panel is sized by hand, with no window to lay it out.
		panel.setSize(10, 10);
		final BufferedImage shot = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		final Graphics g = shot.getGraphics();
		panel.paint(g);
		g.dispose();
		// The 2x2 black image lies at (10 - 2) / 2 = 4 on the white panel.
		assertEquals(0, shot.getRGB(4, 4) & 0xffffff);
		assertEquals(0xffffff, shot.getRGB(0, 0) & 0xffffff);
	}

	@Test
	void aDuplicateClassColumnOrAMissingColumnIsRefusedBeforeTheWindowOpens(@TempDir final File dir)
			throws Exception {
		final String csv = table(dir, "n2", "1");
		// Naming the new column after an existing one, or pointing height at a column the table
		// lacks, each fails the run with its own error.
		assertTrue(Nodes.fail(args(csv, "newColName=name")).contains("ERROR: Duplicate column name: name"));
		assertTrue(Nodes.fail(args(csv, "newColName=class", "height=size")).contains(
				"ERROR: Selected column 'size' does not exist in input table"));
	}
}
