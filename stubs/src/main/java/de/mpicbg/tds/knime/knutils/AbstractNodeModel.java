// Stand-in for the HCS tools (de.mpicbg.tds KNIME utilities): base class of node models with registered settings.
package de.mpicbg.tds.knime.knutils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModel;
import org.knime.core.node.port.PortType;

/**
 * A node model whose settings are the settings models registered with {@link #addSetting}; they
 * are saved, validated and loaded in the order they were added.
 */
public abstract class AbstractNodeModel extends NodeModel {

	/** The logger of the concrete node class. */
	protected final NodeLogger logger = NodeLogger.getLogger(getClass());

	private final List<SettingsModel> m_settings = new ArrayList<SettingsModel>();

	protected AbstractNodeModel(final PortType[] inPortTypes, final PortType[] outPortTypes) {
		super(inPortTypes, outPortTypes);
	}

	/** Registers a settings model of this node. */
	protected void addSetting(final SettingsModel setting) {
		m_settings.add(setting);
	}

	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {
		for (SettingsModel setting : m_settings) {
			setting.saveSettingsTo(settings);
		}
	}

	@Override
	protected void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
		for (SettingsModel setting : m_settings) {
			setting.validateSettings(settings);
		}
	}

	@Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
		for (SettingsModel setting : m_settings) {
			setting.loadSettingsFrom(settings);
		}
	}

	/** Nothing to drop here. */
	@Override
	protected void reset() {
	}

	/** No internals of its own. */
	@Override
	protected void loadInternals(final File nodeInternDir, final ExecutionMonitor exec)
			throws IOException, CanceledExecutionException {
	}

	/** No internals of its own. */
	@Override
	protected void saveInternals(final File nodeInternDir, final ExecutionMonitor exec)
			throws IOException, CanceledExecutionException {
	}
}
