/*
 * Stand-alone Swing demo: a frame holding a tabbed pane with two empty tabs, whose listener prints
 * the title of each newly selected tab to standard output.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class tabClass {
   static void add(JTabbedPane tabbedPane, String label) {
      tabbedPane.addTab(label, new JPanel());
   }
   public static void main(String s[]) {
      JFrame frame = new JFrame("Tabbed Pane Sample");
      // Closing the frame ends the JVM.
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      JTabbedPane tabbedPane = new JTabbedPane();
      String[] titles = { "General", "Security" };
      for (int i = 0, n = titles.length; i < n; i++) {
         add(tabbedPane, titles[i]);
      }
      final ChangeListener changeListener = new ChangeListener() {
         public void stateChanged(ChangeEvent changeEvent) {
        	 JTabbedPane sourceTabbedPane = (JTabbedPane)changeEvent.getSource();
            int index = sourceTabbedPane.getSelectedIndex();
            System.out.println("Tab changed to: " +
            sourceTabbedPane.getTitleAt(index));
         }
        
         
      };
      
      // Registered after the tabs are added, so the selection made while adding them prints
      // nothing; only later tab changes are printed.
      tabbedPane.addChangeListener(changeListener);
      frame.add(tabbedPane, BorderLayout.CENTER);
      frame.setSize(400, 150);
      frame.setVisible(true);
   }
}
