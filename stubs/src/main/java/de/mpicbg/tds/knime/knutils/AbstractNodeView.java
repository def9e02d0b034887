// Stand-in for the HCS tools (de.mpicbg.tds KNIME utilities): base class of node views built by createViewComponent.
package de.mpicbg.tds.knime.knutils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeView;

/**
 * A node view whose component comes from {@link #createViewComponent()}. While that gives null
 * the view shows a notice (with the model's warning, if any), and it tries again when opened
 * or when its component is asked for.
 */
public abstract class AbstractNodeView<T extends NodeModel> extends NodeView<T> {

	/** Shown while there is no view component; non-null only then. */
	private JLabel m_notice;

	protected AbstractNodeView(final T model) {
		super(model);
		updateView();
	}

	/** @return the view's component, or null when there is nothing to show */
	protected abstract Component createViewComponent();

	/** Sets the component from {@link #createViewComponent()}, or the notice when that gives null. */
	private void updateView() {
		Component component = createViewComponent();
		if (component != null) {
			m_notice = null;
			setComponent(component);
		} else {
			String warning = getNodeModel().getWarningMessage();
			m_notice = new JLabel(warning == null ? "Nothing to display." : warning, SwingConstants.CENTER);
			setComponent(m_notice);
		}
	}

	/**
	 * While the notice is shown, first tries again to create the component, so that a caller
	 * gets the real component as soon as there is one.
	 */
	@Override
	protected Component getComponent() {
		if (m_notice != null) {
			updateView();
		}
		return super.getComponent();
	}

	/** Creates the component now if there was none before. */
	@Override
	protected void onOpen() {
		if (m_notice != null) {
			updateView();
		}
	}

	@Override
	protected void onClose() {
	}
}
