package org.telnebex.node.mime.teaching;

import java.io.File;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * ImagesListModel class - it represents list of images to work. It is single select list
 * 
 */

public class ImagesListModel implements ListSelectionListener {

    private static final long serialVersionUID = 6548764102833154776L;

    /**
     * Default selected index
     */
    public static final int DEFAULT_SELECTED_INDEX = 0;

    /**
     * List of images to display
     */
    private ImagesList m_list = null;

    /**
     * All images names to work with
     */
    private String[] m_imagesNames = null;

    /**
     * Constructor accepts set of files to create list model and add it to list
     * component
     * 
     * @param images - list of all files to work with
     */
    public ImagesListModel(String[] images) {
        // With no images, m_list stays null and getImagesList returns null.
        if (images == null || images.length <= 0) {

            return;
        }
        m_imagesNames = new String[images.length];
        // Keeps only the part after the last File.separator. For example, "a/b/c.tif" shows as
        // "c.tif" where the separator is '/'. A path without a separator is kept whole.
        for (int i = 0; i < images.length; i++)
            m_imagesNames[i] = images[i].substring(images[i].lastIndexOf(File.separator) + 1);
        // create component
        m_list = new ImagesList(m_imagesNames);
        // add listener
        m_list.addListSelectionListener(this);
    }

    /***
     * Return initiated JList with proper names
     * 
     * @return JList component with already added items and listener of selection
     */
    public ImagesList getImagesList() {

        return m_list;
    }

    /**
     * Custom JList component which accepts array of components and enables
     * single selection
     *
     */
    private class ImagesList extends JList<Object> {

        private static final long serialVersionUID = 8948320251060674485L;

        public ImagesList(String[] listOfImages) {

            // init component
            super(listOfImages);

            // set settings
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // The selection is made before the listener is attached, so it fires nothing. Manager
            // calls fireImageChanged(0) itself.
            setSelectedIndex(DEFAULT_SELECTED_INDEX);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting())
            return;
        JList selector = (JList) e.getSource();
        // Single selection, so the selected index is the image index used by the dispatcher.
        EventDispatcher.getInstance().fireImageChanged(selector.getSelectedIndex());
    }
}
