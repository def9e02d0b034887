package org.telnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ij.IJ;
import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.knime.core.node.RunNode;

/**
 * Runs nodes from the start command, as a user would, and makes their tiny inputs.
 */
public final class Nodes {

	private Nodes() {
	}

	/** Runs the start command with the arguments; it must succeed. @return the printed lines */
	public static List<String> run(final String... args) {
		final String[] outErr = start(args);
		assertEquals("", outErr[2], "exit code; stderr: " + outErr[1]);
		return Arrays.asList(outErr[0].split("\\R"));
	}

	/** Runs the start command with the arguments; it must fail. @return what it printed on stderr */
	public static String fail(final String... args) {
		final String[] outErr = start(args);
		assertEquals("1", outErr[2], "exit code; stdout: " + outErr[0]);
		return outErr[1];
	}

	/** Runs the start command with the arguments; it must succeed. @return {stdout, stderr} */
	public static String[] runErr(final String... args) {
		final String[] outErr = start(args);
		assertEquals("", outErr[2], "exit code; stderr: " + outErr[1]);
		return new String[]{outErr[0], outErr[1]};
	}

	private static String[] start(final String... args) {
		final PrintStream out = System.out, err = System.err;
		final ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			final int code = RunNode.run(args);
			return new String[]{o.toString(), e.toString(), code == 0 ? "" : String.valueOf(code)};
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}

	/** Writes a text file of these lines into the folder. */
	public static String file(final File dir, final String name, final String... lines) throws IOException {
		final File f = new File(dir, name);
		Files.write(f.toPath(), Arrays.asList(lines));
		return f.getPath();
	}

	/** Writes an 8-bit TIFF of width w, its pixels row by row. */
	public static String tiff(final File dir, final String name, final int w, final int... pixels) {
		final byte[] b = new byte[pixels.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) pixels[i];
		}
		final File f = new File(dir, name);
		new FileSaver(new ImagePlus(name, new ByteProcessor(w, b.length / w, b))).saveAsTiff(f.getPath());
		return f.getPath();
	}

	/** Reads the first plane of an image file: [width, height, pixels row by row...]. */
	public static float[] pixels(final String path) {
		final ImagePlus img = IJ.openImage(path);
		final float[] p = (float[]) img.getProcessor().convertToFloat().getPixels();
		final float[] r = new float[p.length + 2];
		r[0] = img.getWidth();
		r[1] = img.getHeight();
		System.arraycopy(p, 0, r, 2, p.length);
		return r;
	}
}
