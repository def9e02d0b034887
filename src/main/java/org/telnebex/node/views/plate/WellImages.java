/*
 * Shows a dialog laid out as a four-column grid of thumbnails, one per image path, each opened
 * with ImageJ when the dialog is built. Clicking a thumbnail opens the file again and shows it in
 * its own ImageJ window.
 */
package org.telnebex.node.views.plate;

import ij.IJ;
import ij.ImagePlus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class WellImages extends JDialog {

    private static final long serialVersionUID = -6902491725356724726L;

    public WellImages (String wellID, ArrayList<String> images, Window owner) {

        super(owner);

        JPanel panel = new JPanel();
        // Zero rows lets the grid grow as needed, so nine images fill three rows.
        panel.setLayout(new GridLayout( 0, 4, 0, 0));
        for (String imagePath : images) panel.add(new ImageCell(imagePath));
        add(panel);
        // The "[" in the well ID becomes a " | Well :: " separator, and the "]" is dropped.
        setTitle(wellID.replace("[", " | Well :: ").replace("]", ""));
        pack();
    }

    private class ImageCell extends JPanel implements MouseListener {

        private static final long serialVersionUID = -236019372785647243L;

        private final ImagePlus img;
        private final String imgPath;

        public ImageCell (String path) {
            // openImage gives null for a file it cannot read; the cell then paints only its white
            // background and border.
            img = IJ.openImage(path);
            imgPath = path;
            setToolTipText(path);
            setBackground(Color.WHITE);
            setBorder(BorderFactory.createLineBorder (Color.LIGHT_GRAY, 1));
            setPreferredSize(new Dimension(210, 210));
            addMouseListener(this);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Scales the image into 200×200 at offset 5, leaving a 5-pixel margin inside the
            // 210-pixel cell.
            if (img!=null) g.drawImage(img.getImage(), 5, 5, 200, 200, null);
        }

        @Override
        public void mouseClicked(MouseEvent me) {
            // A fresh ImagePlus is opened, so the window it shows does not share the thumbnail's
            // image.
            ImagePlus cImg = IJ.openImage(imgPath);
            if (cImg != null) cImg.show();
        }

        @Override
        public void mousePressed(MouseEvent me) {}

        @Override
        public void mouseReleased(MouseEvent me) {}

        @Override
        public void mouseEntered(MouseEvent me) {}

        @Override
        public void mouseExited(MouseEvent me) {}
    }
}
