package org.telnebex.node.views.plate;

import de.mpicbg.tds.knime.knutils.AbstractNodeView;

import ij.ImageJ;

import java.awt.Component;

/**
 * <code>NodeView</code> for the <code>PlateViewerNodeModel</code> node.
 * The node view shows the plates of the model in a <code>ScreenPanel</code>.
 */
public class PlateViewerNodeView extends AbstractNodeView<PlateViewerNodeModel> {

  /**
   * A single ImageJ instance, created without showing its window, is shared by all views.
   */
  public static final ImageJ IJ = new ImageJ (ij.ImageJ.NO_SHOW);

  /**
   * Creates a new view for the given node model.
   *
   * @param nodeModel the <code>PlateViewerNodeModel</code> whose plates are to be shown.
   */
  protected PlateViewerNodeView(PlateViewerNodeModel nodeModel) {
    super(nodeModel);
  }

  protected Component createViewComponent() {
    // Null plates means the node was not executed or the stored plates could not be restored.
    if (getNodeModel().getPlates() == null) {
      getNodeModel().setPlotWarning("You need to re-execute the node before the view will show up.");
      return null;
    } else if (getNodeModel().getPlates().isEmpty()) {  
      getNodeModel().setPlotWarning("Could not create view for empty input table.");
      return null;
    } else {
      return new ScreenPanel(getNodeModel().getPlates());
    }
  }

  protected void modelChanged() {
    // Without plates there is nothing to update.
    if (getNodeModel() == null || getNodeModel().getPlates() == null) {
      return;
    }
    ((ScreenPanel) getComponent()).setPlates(getNodeModel().getPlates());
  }

}
