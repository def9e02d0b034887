// Stand-in for the HCS tools (de.mpicbg.tds KNIME nodes): the screen explorer, used only as a logger name.
package de.mpicbg.tds.knime.hcstools.visualization;

/** Only its class is used (as a logger name). */
public class ScreenExplorer {
}
