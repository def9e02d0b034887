// Stand-in for KNIME Analytics Platform core (the host program): the model (computation) of a node.
package org.knime.core.node;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.port.PortType;

/** The model of a node: its ports, settings, configure and execute. */
public abstract class NodeModel {

	private final PortType[] m_inPorts;

	private final PortType[] m_outPorts;

	private String m_warning;

	/** Creates a model with the given numbers of (required) table ports. */
	protected NodeModel(final int nrInDataPorts, final int nrOutDataPorts) {
		this(tablePorts(nrInDataPorts), tablePorts(nrOutDataPorts));
	}

	/** Creates a model with the given port types. */
	protected NodeModel(final PortType[] inPortTypes, final PortType[] outPortTypes) {
		m_inPorts = inPortTypes.clone();
		m_outPorts = outPortTypes.clone();
	}

	private static PortType[] tablePorts(final int n) {
		PortType[] ports = new PortType[n];
		Arrays.fill(ports, BufferedDataTable.TYPE);
		return ports;
	}

	/** @return the number of input ports. */
	public int getNrInPorts() {
		return m_inPorts.length;
	}

	/** @return the number of output ports. */
	public int getNrOutPorts() {
		return m_outPorts.length;
	}

	/** @return the type of input port i. */
	public PortType getInPortType(final int i) {
		return m_inPorts[i];
	}

	/**
	 * Computes the output tables. An unconnected optional input is null.
	 * Nodes that compute something override it; this one has nothing to compute.
	 */
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData, final ExecutionContext exec)
			throws Exception {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " does not implement execute");
	}

	/** @return the output specs; by default all unknown (null). */
	protected DataTableSpec[] configure(final DataTableSpec[] inSpecs) throws InvalidSettingsException {
		return new DataTableSpec[getNrOutPorts()];
	}

	/** Saves the settings. */
	protected abstract void saveSettingsTo(NodeSettingsWO settings);

	/** Checks the settings without loading them. */
	protected abstract void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException;

	/** Loads settings that passed validateSettings. */
	protected abstract void loadValidatedSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException;

	/** Drops the results of execute. */
	protected abstract void reset();

	/** Loads internal data from the node's directory. */
	protected abstract void loadInternals(File nodeInternDir, ExecutionMonitor exec)
			throws IOException, CanceledExecutionException;

	/** Saves internal data into the node's directory. */
	protected abstract void saveInternals(File nodeInternDir, ExecutionMonitor exec)
			throws IOException, CanceledExecutionException;

	/** Sets (or with null clears) the warning shown for the node. */
	protected final void setWarningMessage(final String warning) {
		m_warning = warning;
	}

	/** @return the current warning, or null. */
	public String getWarningMessage() {
		return m_warning;
	}
}
