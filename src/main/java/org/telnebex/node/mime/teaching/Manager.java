package org.telnebex.node.mime.teaching;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.container.CloseableRowIterator;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;

/**
 * Main class of GUI application. It takes responsibility of initaition of models, global container of information(data) and it
 * creates all components of application and especially GUI components.
 * 
 */
public class Manager implements Runnable {

    /**
     * Main title of application window
     */
    public static final String TITLE = "Cell Classifier";

    /**
     * Main frame of app window
     */
    private final JFrame m_frame = new JFrame(TITLE);

    /**
     * Container of loaded data
     */
    private ArrayList<Double[][]> m_data = new ArrayList<Double[][]>();

    /**
     * Container of pathes of real images
     */
    private Set<String> m_images = new LinkedHashSet<String>();

    /**
     * Flag provides possibility to know if the window is closed or not
     */
    private final Flag m_flag = new Flag();

    /**
     * Constructor which takes the data to pass to the interactive window
     * 
     * @param data         - all data provided to app 
     * @param settings 
     */
    public Manager(BufferedDataTable data, TeachingModuleSettings settings) {

        DataTableSpec spec = data.getSpec();

        // indexes of the columns which are passed to the window
        int columnIndeces[] = new int[5];

        columnIndeces[0] = spec.findColumnIndex(settings.xStartColumnName());

        columnIndeces[1] = spec.findColumnIndex(settings.yStartColumnName());

        columnIndeces[2] = spec.findColumnIndex(settings.widthColumnName());

        columnIndeces[3] = spec.findColumnIndex(settings.heightColumnName());

        columnIndeces[4] = spec.findColumnIndex(settings.pathColumnName());

        // The buffer holds the whole table; each group copies out a prefix of it.
        Double[][] rows = new Double[(int) data.getRowCount()][6];

        boolean newDataGroup = false;

        CloseableRowIterator iterator = data.iterator();

        int rowIndex = 0;

        try {
            while (iterator.hasNext()) {

                DataRow row = iterator.next();

                // Row numbers are 1-based within the current group; EventDispatcher subtracts 1 to get
                // the grid row.
                rows[rowIndex][0] = (double) (rowIndex + 1);

                for (int i = 0; i < columnIndeces.length; i++) {

                    DataCell dtc = row.getCell(columnIndeces[i]);

                    // The cell type is chosen by class simple name; any other cell that is not
                    // missing is treated as the image path string.
                    if ("DoubleCell".equals((dtc.getClass().getSimpleName()))) {

                        rows[rowIndex][i + 1] = ((DoubleCell) dtc).getDoubleValue();

                    } else if ("IntCell".equals((dtc.getClass().getSimpleName()))) {

                        rows[rowIndex][i + 1] = (double) ((IntCell) dtc).getIntValue();

                    } else if (dtc.isMissing()) {

                        // A missing number is NaN, so the object is neither drawn nor hit by a
                        // click; a missing path joins the row to the current group.
                        if (i < 4)
                            rows[rowIndex][i + 1] = Double.NaN;

                    } else {

                        String path = ((StringCell) dtc).getStringValue();

                        // A path not seen before, after at least one earlier path, starts a new group
                        // at this row. Rows of each image must be contiguous: a path seen earlier
                        // starts no group, so its rows join the current one.
                        if (!m_images.contains(path)) {

                            if (m_images.size() > 0)
                                newDataGroup = true;

                            m_images.add(path);
                        }
                    }
                }

                // Example with paths A, A, B, B: at the first B, rows [0, 2) become A's group. That B
                // row moves to slot 0 as number 1, and the next B is written at slot 1. At the last
                // row, rows [0, 2) become B's group.
                if (newDataGroup || !iterator.hasNext()) {

                    Double[][] dataGroup;

                    // a row of a new image belongs to the next group
                    if (newDataGroup)
                        dataGroup = Arrays.copyOfRange(rows, 0, rowIndex);
                    else
                        dataGroup = Arrays.copyOfRange(rows, 0, rowIndex + 1);

                    m_data.add(dataGroup);

                    if (newDataGroup) {

                        // forms next group beforehand
                        Double[] lastFromPrevious = rows[rowIndex];

                        lastFromPrevious[0] = 1.0;

                        rows = new Double[(int) data.getRowCount()][6];

                        rows[0] = lastFromPrevious;

                        // the last image holds only this row
                        if (!iterator.hasNext())
                            m_data.add(Arrays.copyOfRange(rows, 0, 1));
                    }

                    newDataGroup = false;

                    // Reset to 0 and then incremented to 1, because slot 0 already holds the
                    // carried-over row.
                    rowIndex = 0;
                }

                rowIndex++;
            }
        } finally {
            iterator.close();
        }
    }

    @Override
    public void run() {

        // create and show GUI
        createAndShowGUI();

        try {
            // Loops until the frame has been shown (the flag is set after setVisible) and then
            // hidden again, polling every 3 seconds.
            while (m_frame.isVisible() || !m_flag.getStatus())
                Thread.sleep(3000); // releases CPU

        } catch (InterruptedException e) {

            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    public JFrame getFrame() {

        return m_frame;
    }

    /**
     * Calculate optimum sizes of each panel in the splitter panel according to
     * available space
     */
    protected void calculatePanelSize(JScrollPane imagePane, JScrollPane listPane, JScrollPane dataPane) {

        Toolkit tools = Toolkit.getDefaultToolkit();

        // Example for a 1920×1080 screen: w = 1910 and h = 990. That gives an image pane of
        // 1337×990, a list of 573×297 and a data table of 573×693.
        double w = tools.getScreenSize().getWidth() - 10;
        double h = tools.getScreenSize().getHeight() - 90;

        // image parameters

        double ipWidth = w * 0.7;
        double ipHeight = h;

        // image list parameters

        double ilWidth = w - ipWidth;
        double ilHeight = h * 0.3;

        // data parameters

        double dpWidth = ilWidth;
        double dpHeight = h - ilHeight;

        // images
        imagePane.setPreferredSize(new Dimension((int) ipWidth, (int) ipHeight));

        // image list
        listPane.setPreferredSize(new Dimension((int) ilWidth, (int) ilHeight));

        // data table
        dataPane.setPreferredSize(new Dimension((int) dpWidth, (int) dpHeight));
    }

    /**
     * Create the models and the window components and show the window
     */
    private void createAndShowGUI() {

        // create image component
        ImageModel image = new ImageModel();

        // create list
        ImagesListModel list = new ImagesListModel(m_images.toArray(new String[0]));

        // create data grid
        DataModel data = new DataModel(m_data);

        // set event dispatcher
        EventDispatcher.getInstance().setImageListModel(list).setDataModel(data).setImageModel(image);

        // Both arrays come from the same LinkedHashSet, so list, image and data indices match.
        EventDispatcher.getInstance().setData(m_data).setImages(m_images.toArray(new String[0]));

        // The dispatcher must have all models and data registered before this call, and at least
        // one image must exist.
        EventDispatcher.getInstance().fireImageChanged(0);

        // add components to scroll panes

        // image part

        JScrollPane imageScroll = new JScrollPane(image.getImagePanel());

        // list part

        JScrollPane listScroll = new JScrollPane(list.getImagesList());

        // data part

        JScrollPane dataScroll = new JScrollPane(data.getGrid());

        calculatePanelSize(imageScroll, listScroll, dataScroll);

        // set scroll to image
        image.setParent(imageScroll);

        // form left panel
        JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, listScroll, dataScroll);
        left.setOneTouchExpandable(true);
        // Dividers are placed at the list pane's preferred height and width from
        // calculatePanelSize.
        left.setDividerLocation((int) listScroll.getPreferredSize().getHeight());
        left.setBorder(null);

        // form main panel
        JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, imageScroll);
        main.setOneTouchExpandable(true);
        main.setDividerLocation((int) listScroll.getPreferredSize().getWidth());
        main.setBorder(null);

        // add components to main frame
        m_frame.getContentPane().add(main);

        // add menu to frame
        m_frame.setJMenuBar(new Menu(this));

        // start the app
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                // display GUI
                m_frame.pack();
                // Visible is set before the flag, so run never sees the flag set while the frame
                // is still hidden.
                m_frame.setVisible(true);

                // start checking program
                m_flag.setStatus(true);
            }
        });
    }

    private class Flag {

        private volatile boolean m_status = false;

        public void setStatus(boolean status) {

            // A one-way latch: the status can change from false to true but never back.
            if (!m_status && status)
                m_status = status;
        }

        public boolean getStatus() {

            return m_status;
        }
    }
}
