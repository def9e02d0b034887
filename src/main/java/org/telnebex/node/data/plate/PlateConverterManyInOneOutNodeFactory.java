/*
 * Supplies the KNIME framework with the model of the many-in-one-out plate converter node; the
 * node declares no views and no dialog, so the view and dialog methods return zero, false or null.
 */
package org.telnebex.node.data.plate;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>PlateConverterManyInOneOutNodeFactory</code>.
 * This class is the factory class for the "PlateConverterManyInOneOut" node.
 */
public class PlateConverterManyInOneOutNodeFactory 
        extends NodeFactory<PlateConverterManyInOneOutNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public PlateConverterManyInOneOutNodeModel createNodeModel() {
        // Builds a new model on each call, so no two nodes share a model object.
        return new PlateConverterManyInOneOutNodeModel();
    }

	/**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // Zero views means no view index is valid, which is why createNodeView returns null.
        return 0;
    }

	/**
     * {@inheritDoc}
     */
    @Override
    public NodeView<PlateConverterManyInOneOutNodeModel> createNodeView(final int viewIndex,
            final PlateConverterManyInOneOutNodeModel nodeModel) {
        return null;
    }

	/**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // Returning false here matches createNodeDialogPane returning null.
        return false;
    }

	/**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return null;
    }

}
