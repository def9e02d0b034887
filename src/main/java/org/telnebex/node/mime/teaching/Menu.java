package org.telnebex.node.mime.teaching;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu bar with a File menu holding an Exit entry.
 */
public class Menu extends JMenuBar {
	private static final long serialVersionUID = -742782943648835587L;

	/**
	 * The manager reference.
	 */
	private Manager m_manager = null;
	
	/**
	 * Class constructor.
	 * 
	 * @param manager
	 * 			The Manager reference.
	 */
	public Menu(Manager manager) {
		setManager(manager);
		
		JMenu menu = new JMenu("File");
		JMenuItem close = new JMenuItem("Exit");
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Exit only hides the manager's frame; it does not dispose it or stop the process.
				// m_manager is read on each click, so a later setManager call takes effect.
				m_manager.getFrame().setVisible(false);
			}
		});
		menu.add(close);
		
		add(menu);
	}
	
	/**
	 * Set the manager reference.
	 * 
	 * @param manager
	 * 			The Manager reference.
	 */
	public void setManager(Manager manager) {
		m_manager = manager;
	}
}
