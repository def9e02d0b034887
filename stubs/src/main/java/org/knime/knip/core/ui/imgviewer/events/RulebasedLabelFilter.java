// Stand-in for KNIME Image Processing (KNIP) core: a filter accepting labels by regular-expression rules.
package org.knime.knip.core.ui.imgviewer.events;

/**
 * Accepts a label when its text matches the rules (whole-string regular expression match),
 * combined with an operator. Without rules every label is accepted.
 *
 * @param <L> the label type
 */
public class RulebasedLabelFilter<L extends Comparable<L>> {

	/** How the rules are combined. */
	public enum Operator {
		/** at least one rule matches */
		OR,
		/** every rule matches */
		AND,
		/** exactly one rule matches */
		XOR
	}

	private final String[] m_rules;

	private final Operator m_op;

	/**
	 * @param rules regular expressions (see {@link #formatRegExp(String)} for wildcards)
	 * @param op how the rules are combined
	 */
	public RulebasedLabelFilter(final String[] rules, final Operator op) {
		m_rules = rules == null ? new String[0] : rules.clone();
		m_op = op;
	}

	/** @return the number of rules */
	public int numRules() {
		return m_rules.length;
	}

	/** @return whether the label passes the filter */
	public boolean isValid(final L label) {
		if (m_rules.length == 0) {
			return true;
		}
		final String text = label.toString();
		int matches = 0;
		for (final String rule : m_rules) {
			if (text.matches(rule)) {
				matches++;
			}
		}
		switch (m_op) {
			case AND:
				return matches == m_rules.length;
			case XOR:
				return matches == 1;
			default:
				return matches > 0;
		}
	}

	/**
	 * Turns a wildcard pattern into a regular expression in parentheses: '*' matches any text,
	 * '?' one character, everything else itself. "Nucl*" gives "(Nucl.*)".
	 */
	public static String formatRegExp(final String wildcard) {
		final StringBuilder sb = new StringBuilder("(");
		for (final char c : wildcard.toCharArray()) {
			if (c == '*') {
				sb.append(".*");
			} else if (c == '?') {
				sb.append('.');
			} else if (Character.isLetterOrDigit(c) || c == ' ' || c == '_') {
				sb.append(c);
			} else {
				sb.append('\\').append(c);
			}
		}
		return sb.append(')').toString();
	}
}
