package org.telnebex.node.ip.minimatransform;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import net.imglib2.type.numeric.integer.UnsignedByteType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.node.NodeSettings;
import org.knime.knip.base.data.img.ImgPlusCell;
import org.telnebex.Nodes;

class MinimaTransformNodeModelTest {

	@TempDir
	File dir;

	private String m_csv;

	/** The settings as the node's dialog saves them (its defaults). */
	private NodeSettings m_dialog;

	/**
	 * 7x5 at 100 with a shallow pit (1, 2) = 90, a deep pit (4, 2) = 40 and, touching the deep pit only
	 * diagonally, (5, 3) = 50.
	 */
	@BeforeEach
	void image() throws Exception {
		Nodes.tiff(dir, "a.tif", 7,
				100, 100, 100, 100, 100, 100, 100,
				100, 100, 100, 100, 100, 100, 100,
				100, 90, 100, 100, 40, 100, 100,
				100, 100, 100, 100, 100, 50, 100,
				100, 100, 100, 100, 100, 100, 100);
		m_csv = Nodes.file(dir, "in.csv", "RowID,image:image", "r,a.tif");
		final NodeSettings saved = new NodeSettings("model");
		// as the host does: loaded (nothing saved yet) with the input's spec, then saved
		final DataTableSpec spec = new DataTableSpec(new DataColumnSpecCreator("image", DataType.getType(
				ImgPlusCell.class)).createSpec());
		new MinimaTransformNodeDialog<UnsignedByteType>() {
			{
				loadSettingsFrom(new NodeSettings("model"), new DataTableSpec[] {spec});
				saveSettingsTo(saved);
			}
		};
		m_dialog = saved;
	}

	/** @return the dialog's key whose saved value is the default */
	private String key(final Object value) {
		return m_dialog.keySet().stream().filter(k -> value.equals(m_dialog.get(k))).findFirst().orElseThrow();
	}

	/** Runs with h = 20, setting transform and connectivity under the keys the dialog saved them. */
	private float[] run(final String transform, final String connectivity) {
		final String row = Nodes.run("MinimaTransformNodeFactory", key(40) + "=20", key("H-minima transform") + "="
				+ transform, key("4-connected neighborhood") + "=" + connectivity, m_csv, "--out", dir.getPath()).get(2);
		final float[] img = Nodes.pixels(row.substring(row.lastIndexOf(',') + 1));
		assertEquals(7, img[0]);
		return img;
	}

	/** @return the result's pixel values at the shallow pit, the deep pit, the diagonal pixel and a background pixel */
	private static float[] pits(final float[] img) {
		return new float[] {img[2 + 2 * 7 + 1], img[2 + 2 * 7 + 4], img[2 + 3 * 7 + 5], img[2]};
	}

	@Test
	void hMinimaFillTheShallowPitAndRaiseTheDeepOneByH() {
		// 4-connected, the diagonal pixel is a pit of its own, raised by h
		assertArrayEquals(new float[] {100, 60, 70, 100}, pits(run("H-minima transform", "4-connected neighborhood")));
		// 8-connected, it belongs to the deep pit
		assertArrayEquals(new float[] {100, 60, 60, 100}, pits(run("H-minima transform", "8-connected neighborhood")));
	}

	@Test
	void extendedMinimaMarkOnlyTheDeepPit() {
		final float[] img = run("Extended-minima transform", "8-connected neighborhood");
		int marked = 0;
		for (int i = 2; i < img.length; i++) {
			marked += img[i] == 255 ? 1 : 0;
		}
		assertEquals(2, marked);
		assertArrayEquals(new float[] {0, 255, 255, 0}, pits(img));
	}
}
