/*
 * Paints table cells in two alternating backgrounds: the default renderer prepares each cell, then
 * its row number picks white or a pale blue.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the chat tables: even and odd rows get two background colours.
 */
public class AlternateRowsColor extends DefaultTableCellRenderer {

	private static final Color rigaPari = Color.WHITE;
	private static final Color rigaDispari = new Color(225, 235, 250);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Row 0 is white, 1 pale blue, 2 white again, counted in the table's view rows.
		c.setBackground(row % 2 == 0 ? rigaPari : rigaDispari);
		return c;
	}
}
