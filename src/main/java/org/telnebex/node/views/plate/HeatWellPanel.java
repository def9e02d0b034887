/*
 * Draws one well of a plate heat map: the background takes the model's readout color, and an
 * optional overlay frame with text, a selection marker and a grid line are painted over it. All
 * colors, overlay text and selection state come from the shared HeatMapModel at paint time, so
 * callers only need to repaint after the model changes. Hovering shows a tooltip holding a
 * WellDetailPanel. Double-clicking opens a detail dialog and, when ImageContainer holds paths for
 * the well's row and column, a WellImages window beside it.
 */
package org.telnebex.node.views.plate;

import de.mpicbg.tds.core.model.Well;
import de.mpicbg.tds.core.view.HeatMapModel;
import de.mpicbg.tds.core.view.WellDetailPanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolTip;

public class HeatWellPanel extends JPanel {
	
	private static final long serialVersionUID = -4730829940102782357L;

	private Well m_well;
    private HeatMapModel m_heatMapModel;

    /**
     * overlayStroke is built from STROKE_WIDTH once, when the class loads, so a later change to
     * STROKE_WIDTH moves the overlay inset but not the stroke thickness.
     */
    public static int STROKE_WIDTH = 3;
    public static BasicStroke overlayStroke = new BasicStroke(STROKE_WIDTH);
    private boolean showGrid = false;


    public HeatWellPanel(final Well well, final HeatMapModel heatMapModel) {
        this.m_well = well;
        this.m_heatMapModel = heatMapModel;
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount() == 2) {
                    JDialog wellDescription = new JDialog(getParentDialog(HeatWellPanel.this), false);
                    wellDescription.add(new WellDetailPanel(m_well));
                    // Centers the 300x500 detail dialog on screen; on a 1920 px wide screen x =
                    // (1920 - 300) / 2 = 810.
                    wellDescription.setBounds((toolkit.getScreenSize().width - 300) / 2, (toolkit.getScreenSize().height - 500) / 2, 300, 500);
                    wellDescription.setVisible(true);
                    
                    if(ImageContainer.containes(m_well.getPlateRow(), m_well.getPlateColumn())){
    					WellImages wi = new WellImages(m_well.toString(), ImageContainer.getImageForWell(m_well.getPlateRow(), m_well.getPlateColumn()), getParentDialog(HeatWellPanel.this));
    					wellDescription.setLocation((toolkit.getScreenSize().width - wi.getWidth() - 300) / 2, (toolkit.getScreenSize().height - 500) / 2);
    					
    					wi.setLocation((int)(wellDescription.getLocation().getX() + 300), (toolkit.getScreenSize().height - wi.getHeight()) / 2);
    					wi.setVisible(true);
    				}
                    e.consume();
                }
            }
        });
        this.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent mouseEvent) {
                super.mouseMoved(mouseEvent);
                // A non-null tooltip text is needed for Swing to show a tooltip at all; the text
                // is never displayed because createToolTip fills the tip with a detail panel.
                setToolTipText(" ");
            }
        });
    }

    private static final Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * Walks up the parent chain and returns the first JDialog, or null when the panel sits in a
     * frame or has no such ancestor.
     */
    public static Dialog getParentDialog(Container component) {
        while(component != null) {
            if(component instanceof JDialog) return (Dialog) component;
            component = component.getParent();
        }
        return null;
    }
    /**
     * Same walk as getParentDialog, but also stops at a JFrame.
     */
    public static Container getParentContainer(Container component) {
        while(component != null) {
            if(component instanceof JDialog || component instanceof JFrame) return component;
            component = component.getParent();
        }
        return null;
    }

    
    @Override
    public JToolTip createToolTip() {
        JToolTip jToolTip = new JToolTip();
        jToolTip.setLayout(new BorderLayout());
        WellDetailPanel wellDetailsPanel = new WellDetailPanel(m_well);
        jToolTip.setPreferredSize(new Dimension(350, 500));
        jToolTip.add(wellDetailsPanel, BorderLayout.CENTER);
        return jToolTip;
    }
    
    @Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;

		if (showGrid) {
			g2d.setColor(Color.BLACK);
			g2d.setStroke(new BasicStroke(1));
			// The rectangle starts at (1,1) and is 1 px wider and taller than the panel, so only
			// its top and left edges land inside the visible area.
			g2d.draw(new Rectangle(1, 1, getWidth() + 1, getHeight() + 1));
		}

		Color layoutColor = m_heatMapModel.getOverlayColor(m_well);
		if (layoutColor != null) {
			g2d.setColor(layoutColor);
			g2d.setStroke(overlayStroke);
			// Insetting by STROKE_WIDTH keeps the 3 px stroke inside the panel bounds.
			g2d.draw(new Rectangle(1, 1, getWidth() - STROKE_WIDTH,
					getHeight() - STROKE_WIDTH));

			// 30 px -> is the point where the well can display some basic
			// information
			if (getWidth() > 30) {
				g2d.drawString(m_heatMapModel.getOverlayValue(m_well), 5, 20);
			}
		}

		if (m_heatMapModel.isShowSelection() && m_heatMapModel.isSelected(m_well)) {
			g2d.setColor(m_heatMapModel.getColorScheme().getHighlightColor());
			// A 6x6 square centered in the well; for a 40 px wide well it spans x 17 to 23.
			g2d.fillRect(getWidth() / 2 - 3, getHeight() / 2 - 3, 6, 6);
		}
		// super.paintComponent has already filled the old background, so a new readout color shows
		// on the following repaint, which setBackground requests when the color differs.
		setBackground(m_heatMapModel.getReadoutColor(m_well));
	}

    public Well getWell() {
        return m_well;
    }

    /**
     * The argument is not stored; selection is read from the model in paintComponent, so
     * repainting is enough.
     */
    public void setSelected(boolean isSelected) {
        repaint();
    }


    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }
	
}
