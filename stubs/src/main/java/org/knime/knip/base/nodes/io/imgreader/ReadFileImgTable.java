// Stand-in for KNIME Image Processing (KNIP): a table of images read from files.
package org.knime.knip.base.nodes.io.imgreader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import ij.ImagePlus;
import ij.io.Opener;
import ij.process.ImageProcessor;
import net.imglib2.RandomAccess;
import net.imglib2.img.Img;
import net.imglib2.img.ImgPlus;
import net.imglib2.img.array.ArrayImgFactory;
import net.imglib2.type.NativeType;
import net.imglib2.type.numeric.RealType;
import net.imglib2.type.numeric.integer.UnsignedByteType;
import net.imglib2.type.numeric.integer.UnsignedShortType;
import net.imglib2.type.numeric.real.FloatType;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowIterator;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.node.ExecutionContext;
import org.knime.knip.base.data.img.ImgPlusCell;
import org.knime.knip.base.data.img.ImgPlusCellFactory;
import org.knime.knip.base.node.nodesettings.SettingsModelSubsetSelection;

/**
 * A table with one "Image" column holding the images of the given files, read with ImageJ when the
 * table is iterated. The row key is the file name (or the full path). A file that cannot be read
 * gives a missing cell and sets {@link #hasAnErrorOccured()}. OME-XML metadata is not read and
 * files are not grouped, whatever the flags say.
 *
 * @param <T> the pixel type of the images
 */
public class ReadFileImgTable<T extends NativeType<T> & RealType<T>> implements DataTable {

	private static final String[] AXES = {"Z", "Channel", "Time"};

	private final ExecutionContext m_exec;

	private final Iterable<String> m_files;

	private final long m_numFiles;

	private final SettingsModelSubsetSelection m_selection;

	private final boolean m_checkFileFormat;

	private final boolean m_completePathRowKey;

	private boolean m_error;

	/**
	 * @param exec reports progress
	 * @param files the paths of the files
	 * @param numFiles the number of files (for the progress)
	 * @param selection the planes kept of each axis
	 * @param omexml ignored (no OME-XML column)
	 * @param checkFileFormat true: a file of a format ImageJ does not know is an error without trying to read it
	 * @param completePathRowKey true: the row key is the full path, otherwise the file name
	 * @param isGroupFiles ignored (each file is an image of its own)
	 */
	public ReadFileImgTable(final ExecutionContext exec, final Iterable<String> files, final long numFiles,
			final SettingsModelSubsetSelection selection, final boolean omexml, final boolean checkFileFormat,
			final boolean completePathRowKey, final boolean isGroupFiles) {
		m_exec = exec;
		m_files = files;
		m_numFiles = numFiles;
		m_selection = selection;
		m_checkFileFormat = checkFileFormat;
		m_completePathRowKey = completePathRowKey;
	}

	/** @return true if a file could not be read during an iteration */
	public boolean hasAnErrorOccured() {
		return m_error;
	}

	@Override
	public DataTableSpec getDataTableSpec() {
		return new DataTableSpec(new DataColumnSpecCreator("Image", DataType.getType(ImgPlusCell.class)).createSpec());
	}

	@Override
	public RowIterator iterator() {
		final Iterator<String> files = m_files.iterator();
		final Set<String> keys = new HashSet<>();
		return new RowIterator() {

			private long m_done;

			@Override
			public boolean hasNext() {
				return files.hasNext();
			}

			@Override
			public DataRow next() {
				if (!files.hasNext()) {
					throw new NoSuchElementException();
				}
				final String path = files.next();
				final String name = m_completePathRowKey ? path : new File(path).getName();
				String key = name;
				for (int n = 2; !keys.add(key); n++) {
					key = name + "#" + n;
				}
				if (m_exec != null) {
					m_exec.setProgress(m_numFiles > 0 ? (double)m_done / m_numFiles : 0, "Reading " + name);
				}
				m_done++;
				return new DefaultRow(key, read(path));
			}
		};
	}

	private DataCell read(final String path) {
		ImgPlus<T> img = null;
		if (!m_checkFileFormat || new Opener().getFileType(path) != Opener.UNKNOWN) {
			final ImagePlus imp = open(path);
			img = imp == null ? null : toImgPlus(imp, m_selection);
		}
		if (img == null) {
			m_error = true;
			return DataType.getMissingCell();
		}
		return new ImgPlusCellFactory(m_exec).createCell(img, null);
	}

	private static ImagePlus open(final String path) {
		if (!new File(path).isFile()) {
			return null;
		}
		final Opener opener = new Opener();
		opener.setSilentMode(true);
		return opener.openImage(path);
	}

	/**
	 * Opens an image file with ImageJ: 8-bit gives UnsignedByteType, 16-bit UnsignedShortType,
	 * 32-bit FloatType, colour images are converted to 8-bit grey. Axes are X, Y and, where the
	 * file has more than one of them, Z, Channel, Time.
	 *
	 * @return the image, or null when the file cannot be read
	 */
	public static <T extends RealType<T> & NativeType<T>> ImgPlus<T> openImage(final String path) {
		final ImagePlus imp = open(path);
		return imp == null ? null : toImgPlus(imp, null);
	}

	/** @return the planes of imp selected by sel (all for null), null if none is selected */
	@SuppressWarnings("unchecked")
	private static <T extends RealType<T> & NativeType<T>> ImgPlus<T> toImgPlus(final ImagePlus imp,
			final SettingsModelSubsetSelection sel) {
		final int[] sizes = {imp.getNSlices(), imp.getNChannels(), imp.getNFrames()};
		final List<long[]> dims = new ArrayList<>();
		dims.add(new long[] {imp.getWidth()});
		dims.add(new long[] {imp.getHeight()});
		final List<String> labels = new ArrayList<>(List.of("X", "Y"));
		// kept[a]: the kept plane indices of axis a (Z, Channel, Time)
		final int[][] kept = new int[3][];
		for (int a = 0; a < 3; a++) {
			final int axis = a;
			kept[a] = java.util.stream.IntStream.range(0, sizes[a])
					.filter(i -> sel == null || sel.isSelected(AXES[axis], i)).toArray();
			if (kept[a].length == 0) {
				return null;
			}
			if (sizes[a] > 1) {
				dims.add(new long[] {kept[a].length});
				labels.add(AXES[a]);
			}
		}
		final int bitDepth = imp.getBitDepth();
		final T type = (T)(bitDepth == 16 ? new UnsignedShortType() : bitDepth == 32 ? new FloatType()
				: new UnsignedByteType());
		final long[] size = dims.stream().mapToLong(d -> d[0]).toArray();
		final Img<T> img = new ArrayImgFactory<T>().create(size, type);
		final RandomAccess<T> ra = img.randomAccess();
		final long[] pos = new long[size.length];
		final int w = imp.getWidth();
		for (int t = 0; t < kept[2].length; t++) {
			for (int c = 0; c < kept[1].length; c++) {
				for (int z = 0; z < kept[0].length; z++) {
					ImageProcessor ip = imp.getStack().getProcessor(
							imp.getStackIndex(kept[1][c] + 1, kept[0][z] + 1, kept[2][t] + 1));
					if (imp.getType() == ImagePlus.COLOR_256) {
						ip = ip.convertToRGB();
					}
					if (imp.getType() == ImagePlus.COLOR_256 || imp.getType() == ImagePlus.COLOR_RGB) {
						ip = ip.convertToByteProcessor(false);
					}
					int d = 2;
					final int[] planePos = {z, c, t};
					for (int a = 0; a < 3; a++) {
						if (sizes[a] > 1) {
							pos[d++] = planePos[a];
						}
					}
					for (int i = 0; i < w * imp.getHeight(); i++) {
						pos[0] = i % w;
						pos[1] = i / w;
						ra.setPosition(pos);
						ra.get().setReal(ip.getf(i));
					}
				}
			}
		}
		return new ImgPlus<T>(img, labels.toArray(new String[0]));
	}
}
