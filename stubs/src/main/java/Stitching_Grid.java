// Stand-in for Fiji's Grid/Collection stitching plugin (ImageJ command "Grid/Collection stitching"), written from its
// caller StitchingNodeModel: it places the tiles at the layout file's rounded coordinates and fuses the overlaps.
// Left out: it computes no overlaps (compute_overlap, subpixel_accuracy and the thresholds are accepted and ignored);
// "Linear Blending" is a plain weighted average whose weight grows with the distance to the tile's borders; only 2D is
// handled (the first plane of a tile, a third coordinate is ignored); the fused image is always written, never shown.

import ij.IJ;
import ij.ImagePlus;
import ij.Macro;
import ij.io.FileSaver;
import ij.plugin.PlugIn;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the tiles named in a TileConfiguration file on one canvas and writes the fused image as
 * {@code <output_directory>/img_t1_z1_c1} (a TIFF without extension).
 */
public class Stitching_Grid implements PlugIn {

	/** Name of the fusion method that writes no image. */
	static final String NO_FUSION = "Do not fuse images (only write TileConfiguration)";

	private Map<String, String> m_options;

	/**
	 * Runs the stitching with the options ImageJ hands over ({@link Macro#getOptions()}).
	 * @param arg ignored
	 */
	@Override
	public void run(final String arg) {
		m_options = parseOptions(Macro.getOptions());
		String fusion = option("fusion_method", "Linear Blending");
		File dir = new File(option("directory", "."));
		File layout = new File(dir, option("layout_file", ""));
		if (!layout.isFile()) {
			System.err.println("Stitching_Grid: layout file not found: " + layout);
			return;
		}
		List<ImageProcessor> tiles = new ArrayList<ImageProcessor>();
		List<long[]> pos = new ArrayList<long[]>();
		int bitDepth = 0;
		try {
			for (String line : Files.readAllLines(layout.toPath())) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#") || (line.startsWith("dim") && !line.contains(";"))) {
					continue;
				}
				String[] parts = line.split(";", 3);
				File file = new File(parts[0].trim()).isAbsolute() ? new File(parts[0].trim()) : new File(dir, parts[0].trim());
				ImagePlus imp = file.isFile() ? IJ.openImage(file.getPath()) : null;
				if (imp == null) {
					System.err.println("Stitching_Grid: cannot open tile: " + file);
					return;
				}
				String[] xy = parts[2].trim().replace("(", "").replace(")", "").split(",");
				pos.add(new long[]{Math.round(Double.parseDouble(xy[0].trim())), Math.round(Double.parseDouble(xy[1].trim()))});
				tiles.add(imp.getProcessor());
				bitDepth = (bitDepth == 0 || bitDepth == imp.getBitDepth()) ? imp.getBitDepth() : 32;
			}
		} catch (IOException | RuntimeException e) {
			System.err.println("Stitching_Grid: cannot read layout file " + layout + ": " + e);
			return;
		}
		if (tiles.isEmpty() || fusion.equals(NO_FUSION)) {
			return;
		}
		FloatProcessor fused = fuse(tiles, pos, fusion);
		ImageProcessor out = bitDepth == 8 ? fused.convertToByteProcessor(false)
				: bitDepth == 16 ? fused.convertToShortProcessor(false) : fused;
		File outDir = new File(option("output_directory", dir.getPath()));
		outDir.mkdirs();
		String path = new File(outDir, "img_t1_z1_c1").getPath();
		if (!new FileSaver(new ImagePlus("img_t1_z1_c1", out)).saveAsTiff(path)) {
			System.err.println("Stitching_Grid: cannot write " + path);
		}
	}

	/** Places the tiles (offsets shifted so the smallest is 0) and fuses overlapping pixels by the method. */
	private static FloatProcessor fuse(final List<ImageProcessor> tiles, final List<long[]> pos, final String method) {
		long minX = Long.MAX_VALUE, minY = Long.MAX_VALUE, maxX = Long.MIN_VALUE, maxY = Long.MIN_VALUE;
		for (int t = 0; t < tiles.size(); t++) {
			minX = Math.min(minX, pos.get(t)[0]);
			minY = Math.min(minY, pos.get(t)[1]);
			maxX = Math.max(maxX, pos.get(t)[0] + tiles.get(t).getWidth());
			maxY = Math.max(maxY, pos.get(t)[1] + tiles.get(t).getHeight());
		}
		FloatProcessor canvas = new FloatProcessor((int) (maxX - minX), (int) (maxY - minY));
		float[] values = new float[tiles.size()];
		float[] weights = new float[tiles.size()];
		for (int y = 0; y < canvas.getHeight(); y++) {
			for (int x = 0; x < canvas.getWidth(); x++) {
				int n = 0;
				for (int t = 0; t < tiles.size(); t++) {
					ImageProcessor ip = tiles.get(t);
					int tx = (int) (x + minX - pos.get(t)[0]), ty = (int) (y + minY - pos.get(t)[1]);
					if (tx >= 0 && ty >= 0 && tx < ip.getWidth() && ty < ip.getHeight()) {
						values[n] = ip.getPixelValue(tx, ty);
						weights[n++] = (1 + Math.min(tx, ip.getWidth() - 1 - tx)) * (1 + Math.min(ty, ip.getHeight() - 1 - ty));
					}
				}
				if (n > 0) {
					canvas.setf(x, y, combine(values, weights, n, method));
				}
			}
		}
		return canvas;
	}

	/** Combines the first n values of one canvas pixel by the fusion method. */
	private static float combine(final float[] values, final float[] weights, final int n, final String method) {
		double sum = 0, weightSum = 0;
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		boolean blend = method.equals("Linear Blending");
		for (int i = 0; i < n; i++) {
			sum += values[i] * (blend ? weights[i] : 1);
			weightSum += blend ? weights[i] : 1;
			min = Math.min(min, values[i]);
			max = Math.max(max, values[i]);
		}
		switch (method) {
		case "Max. Intensity":
			return max;
		case "Min. Intensity":
			return min;
		case "Median":
			float[] sorted = Arrays.copyOf(values, n);
			Arrays.sort(sorted);
			return n % 2 == 1 ? sorted[n / 2] : (sorted[n / 2 - 1] + sorted[n / 2]) / 2;
		default: // Average, Linear Blending
			return (float) (sum / weightSum);
		}
	}

	/** Reads {@code key=[value with spaces]}, {@code key=value} and bare keywords (value ""). */
	static Map<String, String> parseOptions(final String options) {
		Map<String, String> map = new HashMap<String, String>();
		String s = options == null ? "" : options;
		int i = 0;
		while (i < s.length()) {
			int end = i;
			while (end < s.length() && s.charAt(end) != ' ' && s.charAt(end) != '=') {
				end++;
			}
			String key = s.substring(i, end);
			String value = "";
			if (end < s.length() && s.charAt(end) == '=') {
				boolean bracket = end + 1 < s.length() && s.charAt(end + 1) == '[';
				int close = bracket ? s.indexOf(']', end + 2) : s.indexOf(' ', end + 1);
				close = close < 0 ? s.length() : close;
				value = s.substring(end + (bracket ? 2 : 1), close);
				end = bracket ? close + 1 : close;
			}
			if (!key.isEmpty()) {
				map.put(key, value);
			}
			i = Math.max(end, i + 1);
		}
		return map;
	}

	private String option(final String key, final String def) {
		String value = m_options.get(key);
		return value == null ? def : value.trim();
	}
}
