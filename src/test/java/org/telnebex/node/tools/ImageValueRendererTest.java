package org.telnebex.node.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telnebex.Nodes;

class ImageValueRendererTest {

	private static final ImageValueRenderer R = ImageValueRenderer.INSTANCE;

	private static Dimension show(final String path) {
		assertSame(R, R.getRendererComponent((ImageValue) () -> path));
		assertEquals(path, R.getToolTipText());
		return R.getPreferredSize();
	}

	@Test
	void anImagePathIsShownAsTheImageStretchedToTheCellWithThePathAsTooltip(@TempDir final File dir) {
		assertEquals(new Dimension(2, 1), show(Nodes.tiff(dir, "small.tif", 2, 40, 200)));
		R.setSize(4, 2);
		final BufferedImage cell = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		R.paint(cell.getGraphics());
		final int[] blue = new int[8];
		for (int i = 0; i < 8; i++) {
			blue[i] = cell.getRGB(i % 4, i / 4) & 0xff;
		}
		assertArrayEquals(new int[]{40, 40, 200, 200, 40, 40, 200, 200}, blue);

		// Not an image: nothing drawn, 16x16.
		R.getRendererComponent("text");
		assertEquals(new Dimension(16, 16), R.getPreferredSize());
		R.setOpaque(false);
		final BufferedImage empty = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		R.paint(empty.getGraphics());
		assertEquals(0, empty.getRGB(0, 0) & 0xffffff);
	}

	@Test
	void aLargeImageIsScaledDownToAQuarterOfTheScreenKeepingItsAspect(@TempDir final File dir) {
		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		final int w = screen.width, h = screen.height;
		// As wide as the screen and half as high: the width decides, 0.24 of the screen's.
		assertEquals(new Dimension((int) Math.round(0.24 * w), (int) Math.round(0.12 * h)),
				show(Nodes.tiff(dir, "wide.tif", w, new int[w * (h / 2)])));
		// A quarter as wide and as high as the screen: the height decides.
		assertEquals(new Dimension((int) Math.round(0.06 * w), (int) Math.round(0.24 * h)),
				show(Nodes.tiff(dir, "tall.tif", w / 4, new int[w / 4 * h])));
		// A path that cannot be read: the tooltip still names it, no image.
		assertEquals(new Dimension(16, 16), show(new File(dir, "gone.tif").getPath()));
	}
}
