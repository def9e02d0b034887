// Stand-in for KNIME Analytics Platform core (the host program): the view of a node.
package org.knime.core.node;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/** A view of a node model, shown in its own window. */
public abstract class NodeView<T extends NodeModel> {

	private final T m_model;

	private Component m_component = new JPanel();

	private JFrame m_frame;

	/** Creates a view of the model. */
	protected NodeView(final T model) {
		m_model = model;
	}

	/** @return the model. */
	protected T getNodeModel() {
		return m_model;
	}

	/** @return the component shown in the window. */
	protected Component getComponent() {
		return m_component;
	}

	/** Sets the component shown in the window (also while it is open). */
	protected void setComponent(final Component component) {
		m_component = component;
		if (m_frame != null) {
			m_frame.getContentPane().removeAll();
			m_frame.getContentPane().add(component);
			m_frame.revalidate();
			m_frame.repaint();
		}
	}

	/** Called when the model changed (and when the view opens). */
	protected abstract void modelChanged();

	/** Called when the window opens. */
	protected abstract void onOpen();

	/** Called when the window is closed. */
	protected abstract void onClose();

	/**
	 * Shows the component in a new window: calls onOpen() and modelChanged(), then shows the
	 * window; closing it calls onClose().
	 * @return the window
	 */
	public JFrame openView(final String title) {
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(m_component);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent e) {
				if (m_frame == frame) {
					m_frame = null;
				}
				onClose();
			}
		});
		m_frame = frame;
		onOpen();
		modelChanged();
		frame.pack();
		frame.setLocationByPlatform(true);
		frame.setVisible(true);
		return frame;
	}
}
