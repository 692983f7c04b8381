import javax.swing.DefaultListCellRenderer;

/**
 * List cell renderer; clientPacket names it only as a parameter type.
 */
public class MyListCell extends DefaultListCellRenderer {
}
