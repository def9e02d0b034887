// Stand-in for KNIME Analytics Platform core (the host program): starts the plug-in as the platform
// would, lists its nodes and runs one node on CSV tables from the command line.
package org.knime.core.node;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.xpath.XPathFactory;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.knip.base.data.img.ImgPlusCell;
import org.knime.knip.base.data.img.ImgPlusCellFactory;
import org.knime.knip.base.data.labeling.LabelingCell;
import org.knime.knip.base.data.labeling.LabelingCellFactory;
import org.knime.knip.base.nodes.io.imgreader.ReadFileImgTable;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.xml.sax.InputSource;

import ij.io.FileSaver;
import net.imglib2.Cursor;
import net.imglib2.RandomAccess;
import net.imglib2.img.ImgPlus;
import net.imglib2.img.array.ArrayImgFactory;
import net.imglib2.labeling.Labeling;
import net.imglib2.labeling.LabelingType;
import net.imglib2.labeling.NativeImgLabeling;
import net.imglib2.type.NativeType;
import net.imglib2.type.numeric.RealType;
import net.imglib2.type.numeric.integer.IntType;
import net.imglib2.util.Intervals;

/**
 * {@code RunNode [NODE] [key=value ...] [input.csv|- ...] [--out DIR] [--dialog] [--view] [--internals DIR]}:
 * without a node it lists the nodes; an error of the node ends in "ERROR: message" and exit code 1.
 */
public final class RunNode {

	private static final String[] TYPES = {"int", "double", "string", "image", "labeling"};

	private static final List<Class<? extends DataCell>> CELLS = List.of(IntCell.class, DoubleCell.class,
			StringCell.class, ImgPlusCell.class, LabelingCell.class);

	private File m_out, m_internals;

	private boolean m_dialog, m_view;

	/** @param args see the class comment */
	public static void main(final String[] args) {
		System.exit(run(args));
	}

	/**
	 * Does what main does, but gives the exit code instead of exiting.
	 * @param args see the class comment
	 * @return 0, or 1 after an error
	 */
	public static int run(final String... args) {
		try {
			new RunNode().start(args);
			return 0;
		} catch (Throwable t) {
			while (t instanceof InvocationTargetException && t.getCause() != null) {
				t = t.getCause();
			}
			System.err.println("ERROR: " + (t.getMessage() != null ? t.getMessage() : t.toString()));
			return 1;
		}
	}

	private void start(final String[] args) throws Exception {
		final List<String> words = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--dialog" -> m_dialog = true;
				case "--view" -> m_view = true;
				case "--out" -> m_out = folder(args, ++i);
				case "--internals" -> m_internals = folder(args, ++i);
				default -> words.add(args[i]);
			}
		}
		// The platform's part: the bundle's manifest names the activator, its plugin.xml the node set factory.
		final URL pluginXml = RunNode.class.getClassLoader().getResource("plugin.xml");
		final Manifest manifest;
		try (InputStream in = new URL(pluginXml, "META-INF/MANIFEST.MF").openStream()) {
			manifest = new Manifest(in);
		}
		final BundleActivator activator = (BundleActivator) Class.forName(manifest.getMainAttributes()
				.getValue("Bundle-Activator").trim()).getDeclaredConstructor().newInstance();
		// Each BundleContext method other than toString, hashCode and equals answers false for a
		// boolean return type and null otherwise. The activator therefore gets no bundle, service
		// or property from this context, unlike the working context an OSGi framework hands to
		// start and stop.
		final BundleContext context = (BundleContext) Proxy.newProxyInstance(RunNode.class.getClassLoader(),
				new Class<?>[]{BundleContext.class}, (proxy, method, a) -> switch (method.getName()) {
					case "toString" -> "stand-in BundleContext";
					case "hashCode" -> System.identityHashCode(proxy);
					case "equals" -> proxy == a[0];
					default -> method.getReturnType() == boolean.class ? false : null;
				});
		activator.start(context);
		try {
			// Evaluating the XPath as a string yields only the first matching factory-class. A
			// plugin.xml with several node sets, or with single nodes declared under the nodes
			// extension point, is seen here as that first set alone, whereas the platform
			// registers every one of them.
			final String setClass = XPathFactory.newInstance().newXPath().evaluate("//extension[@point="
					+ "'org.knime.workbench.repository.nodesets']/nodeset/@factory-class", new InputSource(pluginXml
					.openStream()));
			final NodeSetFactory set = (NodeSetFactory) Class.forName(setClass).getDeclaredConstructor().newInstance();
			if (words.isEmpty()) {
				for (final String id : new TreeSet<>(set.getNodeFactoryIds())) {
					System.out.println(id.substring(id.lastIndexOf('.') + 1) + "\t" + set.getCategoryPath(id) + "\t" + id);
				}
				return;
			}
			final String name = words.remove(0);
			final String id = set.getNodeFactoryIds().stream().filter(i -> i.equals(name)
					|| i.substring(i.lastIndexOf('.') + 1).equals(name)).findFirst().orElseThrow(
					() -> new IllegalArgumentException("no node '" + name + "'; run without arguments for the list"));
			// Only the factory class is used: getAdditionalSettings, getCategoryPath and
			// getAfterID play no part in running the node. The platform, by contrast, hands a node
			// set's additional settings to each factory it creates.
			runNode(set.getNodeFactory(id), words);
		} finally {
			activator.stop(context);
		}
	}

	private static File folder(final String[] args, final int i) {
		if (i == args.length) {
			throw new IllegalArgumentException(args[i - 1] + " needs a folder");
		}
		return new File(args[i]);
	}

	@SuppressWarnings("unchecked")
	private void runNode(final Class<?> factoryClass, final List<String> words) throws Exception {
		final NodeFactory<NodeModel> factory = (NodeFactory<NodeModel>) factoryClass.getDeclaredConstructor()
				.newInstance();
		final NodeModel model = factory.createNodeModel();
		final NodeSettings defaults = new NodeSettings("model");
		model.saveSettingsTo(defaults);
		final Map<String, String> values = new HashMap<>();
		final List<String> inputs = new ArrayList<>();
		for (final String w : words) {
			final String key = w.substring(0, Math.max(w.indexOf('='), 0));
			if (key.isEmpty() || new File(w).isFile()) {
				inputs.add(w);
			} else if (defaults.containsKey(key)) {
				values.put(key, w.substring(key.length() + 1));
			} else {
				throw new IllegalArgumentException("unknown setting '" + key + "'; the settings are " + defaults.keySet());
			}
		}
		// The saved defaults, each overridden by a key=value argument read as the default's type.
		NodeSettings settings = new NodeSettings("model");
		for (final String key : defaults.keySet()) {
			try {
				add(settings, key, values.get(key), defaults.get(key));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("setting '" + key + "' wants " + defaults.get(key).getClass()
						.getSimpleName().replace("[]", "s, comma separated") + ", not '" + values.get(key) + "'");
			}
		}
		final boolean dialog = m_dialog && factory.hasDialog();
		if (!dialog) {
			model.validateSettings(settings);
			model.loadValidatedSettingsFrom(settings);
		}
		final ExecutionContext exec = new ExecutionContext();
		final int nrIn = model.getNrInPorts();
		final BufferedDataTable[] in = new BufferedDataTable[nrIn];
		final DataTableSpec[] specs = new DataTableSpec[nrIn];
		for (int p = 0; p < Math.max(nrIn, inputs.size()); p++) {
			if (p >= nrIn) {
				throw new IllegalArgumentException("the node has " + nrIn + " input port(s), not " + inputs.size());
			} else if (p < inputs.size() && !inputs.get(p).equals("-")) {
				in[p] = readCsv(new File(inputs.get(p)), exec);
				specs[p] = in[p].getDataTableSpec();
			} else if (!model.getInPortType(p).isOptional()) {
				throw new IllegalArgumentException("input port " + p + " needs a CSV table");
			}
		}
		if (dialog) {
			// As on connection: valid settings are loaded and the node is configured on its inputs, where a
			// failure leaves it unconfigured; the dialog gets the settings that configure left in the model.
			try {
				model.validateSettings(settings);
				model.loadValidatedSettingsFrom(settings);
			} catch (InvalidSettingsException e) {
				// not valid yet: the model keeps its defaults
			}
			try {
				model.configure(specs);
			} catch (InvalidSettingsException e) {
				// not configured yet
			}
			settings = new NodeSettings("model");
			model.saveSettingsTo(settings);
			final NodeDialogPane pane = factory.createNodeDialogPane();
			pane.loadSettingsFrom(settings, specs);
			// The pane sits in a plain message box, so closing it by OK or by the window always
			// goes on to save and load the pane's settings. The KNIME node dialog also offers
			// Cancel, which leaves the previous settings in place.
			JOptionPane.showMessageDialog(null, pane.getPanel(), factoryClass.getSimpleName(), JOptionPane.PLAIN_MESSAGE);
			settings = new NodeSettings("model");
			pane.saveSettingsTo(settings);
			model.validateSettings(settings);
			model.loadValidatedSettingsFrom(settings);
		}
		model.configure(specs);
		final BufferedDataTable[] out = model.execute(in, exec);
		if (model.getWarningMessage() != null) {
			System.err.println("WARNING: " + model.getWarningMessage());
		}
		for (int p = 0; out != null && p < out.length; p++) {
			System.out.println((p > 0 ? "\n" : "") + "# output port " + p);
			if (out[p] != null) {
				printCsv(out[p], p);
			}
		}
		if (m_view) {
			showViews(factory, model);
		}
		if (m_internals != null) {
			// As when a workflow is reopened: a fresh model gets the settings, its internals and its kept tables.
			m_internals.mkdirs();
			model.saveInternals(m_internals, new ExecutionMonitor());
			final NodeModel reopened = factory.createNodeModel();
			reopened.validateSettings(settings);
			reopened.loadValidatedSettingsFrom(settings);
			reopened.configure(specs);
			reopened.loadInternals(m_internals, new ExecutionMonitor());
			// The kept tables pass from the first model to the reopened one in memory, whereas the
			// platform reads them back from the saved workflow together with settings.xml.
			if (model instanceof BufferedDataTableHolder h) {
				((BufferedDataTableHolder) reopened).setInternalTables(h.getInternalTables());
			}
			showViews(factory, reopened);
		}
	}

	/** Opens every view of the node on the model and waits until all are closed. */
	private static void showViews(final NodeFactory<NodeModel> factory, final NodeModel model) throws Exception {
		final List<JFrame> frames = new ArrayList<>();
		for (int i = 0; i < factory.getNrNodeViews(); i++) {
			final NodeView<NodeModel> view = factory.createNodeView(i, model);
			final String title = model.getClass().getSimpleName() + " view " + i;
			SwingUtilities.invokeAndWait(() -> frames.add(view.openView(title)));
		}
		while (frames.stream().anyMatch(JFrame::isDisplayable)) {
			Thread.sleep(200);
		}
	}

	/** Adds the default, or the text (if not null) read as the default's type; arrays are comma separated. */
	private static void add(final NodeSettingsWO s, final String key, final String v, final Object def) {
		if (def instanceof Integer i) {
			s.addInt(key, v == null ? i : Integer.parseInt(v.trim()));
		} else if (def instanceof Double d) {
			s.addDouble(key, v == null ? d : Double.parseDouble(v.trim()));
		} else if (def instanceof Boolean b) {
			s.addBoolean(key, v == null ? b : switch (v.trim()) {
				case "true" -> true;
				case "false" -> false;
				default -> throw new NumberFormatException(v);
			});
		} else if (def instanceof int[] a) {
			s.addIntArray(key, v == null ? a : Arrays.stream(v.split(",")).filter(t -> !t.isBlank())
					.mapToInt(t -> Integer.parseInt(t.trim())).toArray());
		} else if (def instanceof String[] a) {
			s.addStringArray(key, v == null ? a : v.isEmpty() ? new String[0] : v.split(","));
		} else {
			s.addString(key, v == null ? (String) def : v);
		}
	}

	/** Reads a table: header cells name:type (a first column "RowID" gives the row keys), then a row per line. */
	private static BufferedDataTable readCsv(final File file, final ExecutionContext exec) throws Exception {
		if (!file.isFile()) {
			throw new IOException("no CSV file " + file);
		}
		final List<String> lines = Files.readAllLines(file.toPath());
		lines.removeIf(String::isBlank);
		final String[] head = lines.isEmpty() ? new String[]{"RowID"} : lines.get(0).split(",", -1);
		final int first = head[0].equals("RowID") ? 1 : 0;
		final DataColumnSpec[] cols = new DataColumnSpec[head.length - first];
		final int[] types = new int[cols.length];
		for (int c = 0; c < cols.length; c++) {
			final int colon = head[c + first].lastIndexOf(':');
			types[c] = Arrays.asList(TYPES).indexOf(head[c + first].substring(colon + 1).trim());
			if (colon < 0 || types[c] < 0) {
				throw new IOException(file + ": header cell '" + head[c + first] + "' is not name:type with type "
						+ String.join(", ", TYPES));
			}
			cols[c] = new DataColumnSpecCreator(head[c + first].substring(0, colon), DataType.getType(CELLS
					.get(types[c]))).createSpec();
		}
		final BufferedDataContainer container = exec.createDataContainer(new DataTableSpec(cols));
		final File dir = file.getAbsoluteFile().getParentFile();
		for (int l = 1; l < lines.size(); l++) {
			final String[] f = lines.get(l).split(",", -1);
			if (f.length != head.length) {
				throw new IOException(file + " row " + l + ": " + f.length + " cells, the header has " + head.length);
			}
			final DataCell[] cells = new DataCell[cols.length];
			for (int c = 0; c < cols.length; c++) {
				final String v = f[c + first];
				cells[c] = v.equals("?") || v.isBlank() && types[c] != 2 ? DataType.getMissingCell() : switch (types[c]) {
					case 0 -> new IntCell(Integer.parseInt(v.trim()));
					case 1 -> new DoubleCell(Double.parseDouble(v.trim()));
					case 2 -> new StringCell(v);
					case 3 -> imageCell(exec, dir, v);
					default -> new LabelingCellFactory(exec).createCell(labeling(dir, v), null);
				};
			}
			container.addRowToTable(new DefaultRow(first == 1 ? f[0] : "Row" + (l - 1), cells));
		}
		container.close();
		return container.getTable();
	}

	/** Opens an image file with ImageJ; a relative path is taken from the CSV file's folder. */
	private static <T extends RealType<T> & NativeType<T>> ImgPlus<T> openImage(final File dir, final String path)
			throws IOException {
		final File f = dir.toPath().resolve(path.trim()).toFile();
		final ImgPlus<T> img = ReadFileImgTable.openImage(f.getPath());
		if (img == null) {
			throw new IOException("cannot read the image " + f);
		}
		return img;
	}

	private static <T extends RealType<T> & NativeType<T>> DataCell imageCell(final ExecutionContext exec,
			final File dir, final String path) throws IOException {
		final ImgPlus<T> img = openImage(dir, path);
		return new ImgPlusCellFactory(exec).createCell(img, img);
	}

	/** Prefix=path[;Prefix=path...]: every non-zero pixel value v of a label image adds the label Prefix+v. */
	private static <T extends RealType<T> & NativeType<T>> NativeImgLabeling<String, IntType> labeling(final File dir,
			final String text) throws IOException {
		NativeImgLabeling<String, IntType> labeling = null;
		for (final String part : text.split(";")) {
			final ImgPlus<T> img = openImage(dir, part.substring(part.indexOf('=') + 1));
			if (labeling == null) {
				labeling = new NativeImgLabeling<>(new ArrayImgFactory<IntType>().create(Intervals
						.dimensionsAsLongArray(img), new IntType()));
			} else if (!Intervals.equalDimensions(img, labeling)) {
				throw new IOException("the label images of '" + text + "' differ in size");
			}
			final RandomAccess<LabelingType<String>> ra = labeling.randomAccess();
			for (final Cursor<T> c = img.localizingCursor(); c.hasNext();) {
				final long v = (long) c.next().getRealDouble();
				if (v != 0) {
					ra.setPosition(c);
					final List<String> labels = new ArrayList<>(ra.get().getLabeling());
					labels.add(part.substring(0, Math.max(part.indexOf('='), 0)).trim() + v);
					ra.get().setLabeling(labels);
				}
			}
		}
		return labeling;
	}

	/** Prints a table as CSV in the input format; images are written as TIFF files, labelings as label:pixels. */
	private void printCsv(final BufferedDataTable table, final int port) throws IOException {
		final DataTableSpec spec = table.getDataTableSpec();
		final StringBuilder line = new StringBuilder("RowID");
		for (int c = 0; c < spec.getNumColumns(); c++) {
			final Class<? extends DataCell> cell = spec.getColumnSpec(c).getType().getCellClass();
			line.append(',').append(quote(spec.getColumnSpec(c).getName() + ":"
					+ (CELLS.contains(cell) ? TYPES[CELLS.indexOf(cell)] : cell.getSimpleName())));
		}
		System.out.println(line);
		for (final DataRow row : (Iterable<DataRow>) table::iterator) {
			line.setLength(0);
			line.append(quote(row.getKey().getString()));
			for (int c = 0; c < row.getNumCells(); c++) {
				final DataCell cell = row.getCell(c);
				String text = cell.toString();
				if (cell.isMissing()) {
					text = "?";
				} else if (cell instanceof ImgPlusCell<?> img) {
					m_out = m_out != null ? m_out : Files.createTempDirectory("runnode").toFile();
					m_out.mkdirs();
					text = new File(m_out, ("out" + port + "_" + row.getKey().getString() + "_" + spec.getColumnSpec(c)
							.getName()).replaceAll("[^\\w.-]+", "_") + ".tif").getPath();
					if (!new FileSaver(img.toImagePlus()).saveAsTiff(text)) {
						throw new IOException("cannot write " + text);
					}
				} else if (cell instanceof LabelingCell<?> l) {
					text = labels(l.getLabeling());
				}
				line.append(',').append(quote(text));
			}
			System.out.println(line);
		}
	}

	private static <L extends Comparable<L>> String labels(final Labeling<L> labeling) {
		return new TreeSet<>(labeling.getLabels()).stream().map(l -> l + ":" + labeling.getArea(l))
				.collect(Collectors.joining(";"));
	}

	private static String quote(final String s) {
		return s.contains(",") || s.contains("\"") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
	}
}
